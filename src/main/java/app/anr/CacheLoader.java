/*
 * Stores string values with an absolute expiry time in private preferences and reads them back
 * only while they have not expired.
 */
package app.anr;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存各Key的配置及其过期时间
 */
public class CacheLoader {
	private final SharedPreferences prefs;
	
	public CacheLoader(Context context) {
		prefs = context.getSharedPreferences("anr_keys", Context.MODE_PRIVATE);
	}
	
	public void save(String name, String value, long expiresAt) {
		prefs.edit().putString(name, value).putLong(name + ".expires", expiresAt).apply();
	}
	
	/**
	 * @return the saved value, or null when missing or expired
	 */
	public String get(String name) {
		// A missing expiry reads as 0, so a name that was never saved always counts as expired and
		// yields null.
		return System.currentTimeMillis() < prefs.getLong(name + ".expires", 0) ? prefs.getString(name, null) : null;
	}
}
