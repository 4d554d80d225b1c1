/*
 * Pulls the "ap_args" object out of a server response and folds such arguments into the config's
 * own "ap_args", with aps winning on key clashes.
 */
package util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import global.BizContext;

/**
 * 服务端返回的参数（ap_args）与 st_sdk_config 的合并
 */
public class ConfigArgsUtil {

	public static final String KEY_ARGS = "ap_args";

	public static JSONObject extract(BizContext bizCtx, JSONObject resp) {
		return resp == null ? null : resp.optJSONObject(KEY_ARGS);
	}

	/**
	 * 把 aps 中的参数并入 configs 的 ap_args，同名时以 aps 为准
	 */
	public static void merge(BizContext bizCtx, JSONObject configs, JSONObject aps) throws JSONException {
		if (configs == null || aps == null) {
			return;
		}
		JSONObject args = configs.optJSONObject(KEY_ARGS);
		// With no args yet a fresh object is made and stored at the end: configs {} and aps
		// {"a":1} give {"ap_args":{"a":1}}.
		if (args == null) {
			args = new JSONObject();
		}
		for (Iterator<String> it = aps.keys(); it.hasNext(); ) {
			String key = it.next();
			args.put(key, aps.get(key));
		}
		configs.put(KEY_ARGS, args);
	}
}
