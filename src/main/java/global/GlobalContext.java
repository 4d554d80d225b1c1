/*
 * Keeps the process-wide application context and derives values from it; until init runs, isDebug
 * returns false and getTridesKey returns only what is already held in memory.
 */
package global;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import secure.DesKeyHolder;

/**
 * 进程内全局上下文：宿主在使用前调用 init 传入 Context。
 */
public class GlobalContext {

	private static final GlobalContext INSTANCE = new GlobalContext();

	private Context context;

	public static GlobalContext getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// Keeps the application context rather than the one passed in, so an activity given here
		// is not held.
		this.context = context.getApplicationContext();
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 宿主应用是否为可调试包
	 */
	public boolean isDebug() {
		return context != null
				&& (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * 当前秘钥：内存中没有时读取 ClientInfo.saveTridesKey 保存的值
	 */
	public String getTridesKey() {
		// A non-empty key in memory wins; only an empty one leads to the preferences read, which
		// can itself give null.
		if (TextUtils.isEmpty(DesKeyHolder.tridesKey) && context != null) {
			DesKeyHolder.tridesKey = PreferenceManager.getDefaultSharedPreferences(context)
					.getString("trideskey", null);
		}
		return DesKeyHolder.tridesKey;
	}
}
