/*
 * A config callback that stores the server's startup answer in private preferences and, only when
 * built with firstLaunch true, adds one to a launch counter.
 */
package app.anr;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 启动上报的回调：保存启动配置，进程内首次启动计为一次启动
 */
public class StartupCallback implements ConfigCallback {
	private final boolean firstLaunch;
	
	public StartupCallback(boolean firstLaunch) {
		this.firstLaunch = firstLaunch;
	}
	
	@Override
	public void onConfig(Context context, String key, String answer) {
		SharedPreferences sp = context.getSharedPreferences("anr_startup", Context.MODE_PRIVATE);
		// The counter reads 0 when absent. With firstLaunch false the answer is still saved and
		// the count is rewritten unchanged.
		sp.edit().putString("config", answer).putInt("launches", sp.getInt("launches", 0) + (firstLaunch ? 1 : 0)).apply();
	}
}
