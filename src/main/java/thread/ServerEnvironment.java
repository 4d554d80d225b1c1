package thread;

import android.content.Context;

/**
 * The server environment the SDK's URLs point at. An app may move an SDK URL to another address
 * by storing the new one under the default URL in its "openSdk.env" settings.
 */
public final class ServerEnvironment {

    private static final ServerEnvironment INSTANCE = new ServerEnvironment();

    private ServerEnvironment() {
    }

    public static ServerEnvironment getInstance() {
        return INSTANCE;
    }

    /** The URL that stands for defaultUrl in this app's environment. */
    public String getUrlPrefix(Context context, String defaultUrl) {
        if (context == null) {
            return defaultUrl;
        }
        return context.getSharedPreferences("openSdk.env", Context.MODE_PRIVATE)
                .getString(defaultUrl, defaultUrl);
    }
}
