package com.netease.nis.basesdk;

import android.util.Log;

/**
 * Stand-in for NetEase's base SDK logger: writes to Android's log under the tag "QuickLogin".
 */
public final class Logger {
    private static final String TAG = "QuickLogin";

    private Logger() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
