/*
 * Logs cashier messages to the Android log under one fixed tag, putting the caller's tag before
 * the message text.
 */
package util;

import android.util.Log;

/**
 * 收银台日志
 */
public class ApiResponse {

	private static final String TAG = "CashierSdk";

	public static void logInfo(String tag, String msg) {
		Log.i(TAG, tag + " " + msg);
	}

	public static void logWarning(String tag, String msg) {
		Log.w(TAG, tag + " " + msg);
	}

	public static void logError(Throwable t) {
		Log.e(TAG, "error", t);
	}
}
