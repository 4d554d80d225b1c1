/*
 * Writes the module's own failures to the Android log as warnings, labelled with the given class
 * and method strings.
 */
package app.anr;

import android.util.Log;

/**
 * 记录上报模块自身的异常，不再上报
 */
public final class ErrorLogger {
	private static final String TAG = "AnrReporter";
	
	private ErrorLogger() {
	}
	
	public static void log(Throwable e, String cls, String method) {
		Log.w(TAG, cls + "." + method, e);
	}
}
