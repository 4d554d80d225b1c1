/*
 * A callback that receives the server's answer to a config request for one key.
 */
package app.anr;

import android.content.Context;

/**
 * 接收服务器为某个Key返回的配置
 */
public interface ConfigCallback {
	void onConfig(Context context, String key, String answer);
}
