/*
 * Writes tracking records to the Android log under one shared tag, each as a pipe-separated line
 * of category, record kind, then name and value; exceptions go at warning level with their stack
 * trace.
 */
package stat;

import android.util.Log;

import global.BizContext;

/**
 * 埋点：动作、事件和异常写入日志
 */
public class StatLogger {

	private static final String TAG = "CashierStat";

	public static void logAction(BizContext bizCtx, String category, String action) {
		Log.i(TAG, category + "|action|" + action);
	}

	public static void logEvent(BizContext bizCtx, String category, String name, String value) {
		Log.i(TAG, category + "|event|" + name + "|" + value);
	}

	public static void logException(BizContext bizCtx, String category, String name, Throwable t) {
		Log.w(TAG, category + "|exception|" + name, t);
	}
}
