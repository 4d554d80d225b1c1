/*
 * Assembles report JSON and fills RequestConfig fields. getAppInfo combines the entry's name and
 * version with the package, label, version and device ID from DeviceInfo and the Build model and
 * release. buildReport nests that JSON under "app" beside the token, type, class and message.
 * resolveConfig and fillConfig supply and populate the config for one key.
 */
package app.anr;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.Reference;
import java.util.UUID;

/**
 * 组装上报数据与上传配置
 */
public final class RequestHelper {
	private RequestHelper() {
	}
	
	/**
	 * @return a new token for one report
	 */
	public static String getToken() {
		// A random UUID without its dashes, which gives 32 hex characters.
		return UUID.randomUUID().toString().replace("-", "");
	}
	
	/**
	 * @return the app's and the device's info as JSON
	 */
	public static String getAppInfo(Context context, AppEntry app) {
		JSONObject json = new JSONObject();
		json.put("sdk", app.getName());
		json.put("sdkversion", app.getVersion());
		json.put("pkg", DeviceInfo.getPackageName(context));
		json.put("appname", DeviceInfo.getAppName(context));
		json.put("appversion", DeviceInfo.getAppVersion(context));
		json.put("diu", DeviceInfo.getId(context));
		json.put("model", Build.MODEL);
		json.put("sysversion", Build.VERSION.RELEASE);
		return json.toJSONString();
	}
	
	/**
	 * @return the report as JSON: token, type, class, message and the app info
	 */
	public static String buildReport(String appinfo, String token, int type, String cls, String msg) {
		JSONObject json = new JSONObject();
		json.put("token", token);
		json.put("type", type);
		json.put("class", cls);
		json.put("msg", msg);
		// The app info is parsed back so it nests as a JSON object rather than as an escaped
		// string.
		json.put("app", JSON.parseObject(appinfo));
		return json.toJSONString();
	}
	
	public static RequestConfig resolveConfig(Reference<RequestConfig> ref) {
		// A null reference and a cleared one both give a new empty config, so callers always
		// receive an object.
		RequestConfig config = ref == null ? null : ref.get();
		return config == null ? new RequestConfig() : config;
	}
	
	public static void fillConfig(Context context, RequestConfig config, String key, int timeout, int maxSize, String version) {
		// The application context is kept instead of the one passed in, so a short-lived context
		// such as an activity is not retained by the config.
		config.context = context.getApplicationContext();
		config.key = key;
		config.timeout = timeout;
		config.maxSize = maxSize;
		config.version = version;
	}
}
