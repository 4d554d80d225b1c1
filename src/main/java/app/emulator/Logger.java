/*
 * Debug and error logging under one tag; clearing the public enabled flag silences every call.
 */
package app.emulator;

import android.util.Log;

public final class Logger {
    private static final String TAG = "XInstall";
    public static boolean enabled = true;

    private Logger() {
    }

    public static void logDebug(String msg) {
        if (enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void logError(String msg) {
        if (enabled) {
            Log.e(TAG, msg);
        }
    }
}
