/*
 * A config callback that saves each non-empty answer under its own fixed name, with an expiry of
 * now plus ttl, so CacheLoader.get returns it until then.
 */
package app.anr;

import android.content.Context;

/**
 * 缓存服务器返回的Key配置，有效期为ttl
 */
public class TimedCache implements ConfigCallback {
	private final long ttl;
	private final String name;
	private final CacheLoader loader;
	
	public TimedCache(Context context, long ttl, String name, CacheLoader loader) {
		this.ttl = ttl;
		this.name = name;
		this.loader = loader;
	}
	
	@Override
	public void onConfig(Context context, String key, String answer) {
		// Null and empty answers are ignored, so a value saved earlier survives. For example, a
		// ttl of 60000 keeps an answer for one minute.
		if (answer != null && !answer.isEmpty()) {
			loader.save(name, answer, System.currentTimeMillis() + ttl);
		}
	}
}
