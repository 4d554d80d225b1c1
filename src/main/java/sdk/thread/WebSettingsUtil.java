package sdk.thread;

import android.webkit.WebSettings;

/**
 * Settings that every SDK web page gets: no access to local files from the page.
 */
public final class WebSettingsUtil {

    private WebSettingsUtil() {
    }

    public static void applyCommonSettings(WebSettings settings) {
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
    }
}
