package app.emulator;

import android.util.Log;

public final class Logger2 {
    private static final String TAG = "XInstall";
    public static boolean enabled = true;

    private Logger2() {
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
