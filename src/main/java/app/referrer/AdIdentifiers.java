/*
 * Holds the application context and the host's ShareInfo set by init, and builds the device
 * identifiers sent with error reports.
 */
package app.referrer;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.IdentityHashMap;

import app.qqshare.ShareInfo;

/**
 * The device's identifiers sent with error reports, and the host's ShareInfo that takes the
 * install parameters.
 */
public final class AdIdentifiers {
    /**
     * May be null when the host passed no ShareInfo.
     */
    public static ShareInfo shareInfo;
    static Context context;

    private AdIdentifiers() {
    }

    public static void init(Context appContext, ShareInfo shareInfo) {
        // The application context is kept, so no activity is held.
        context = appContext.getApplicationContext();
        AdIdentifiers.shareInfo = shareInfo;
    }

    public static IdentityHashMap<String, String> getIdentifiers() {
        IdentityHashMap<String, String> ids = new IdentityHashMap<>();
        ids.put("brand", Build.BRAND);
        ids.put("model", Build.MODEL);
        ids.put("osVersion", Build.VERSION.RELEASE);
        // Before init only the Build fields are returned.
        if (context != null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // ANDROID_ID can be null, and then its key is left out.
            if (androidId != null) {
                ids.put("androidId", androidId);
            }
        }
        return ids;
    }
}
