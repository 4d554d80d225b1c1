/*
 * Reads and writes string settings in one private SharedPreferences file; writes go through apply,
 * so they show in memory at once without waiting on disk.
 */
package util;

import android.content.Context;

import global.BizContext;

/**
 * 保存在 SharedPreferences 中的字符串配置
 */
public class BaseFacade {

	private static final String PREFS_NAME = "cashier_settings";

	public static String getString(BizContext bizCtx, Context context, String key, String defValue) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putString(BizContext bizCtx, Context context, String key, String value) {
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
