/*
 * Gathers device facts: the current Wi-Fi connection, a short JSON of package and build details,
 * and a string that joins a device id to Base64 JSON; none of the methods reads its BizContext
 * argument.
 */
package env;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import global.BizContext;

/**
 * 运行环境信息
 */
public class EnvUtils {

	public static WifiInfo getWifiInfo(BizContext bizCtx, Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Null when the system gives no Wi-Fi service.
		return wm == null ? null : wm.getConnectionInfo();
	}

	/**
	 * 环境数据（JSON）：包名、品牌、机型、系统版本
	 */
	public static String getEnvData(BizContext bizCtx, Context context) {
		try {
			return new JSONObject()
					.put("pkg", context.getPackageName())
					.put("brand", Build.BRAND)
					.put("device", Build.DEVICE)
					.put("sdk", Build.VERSION.SDK_INT)
					.toString();
		} catch (JSONException e) {
			// An empty result makes buildEnvContent return an empty string as well.
			return "";
		}
	}

	/**
	 * 设备标识与 Base64 编码的环境数据，环境数据为空时为空串
	 */
	public static String buildEnvContent(BizContext bizCtx, Context context, String deviceId, String envData) {
		if (TextUtils.isEmpty(envData)) {
			return "";
		}
		// Example: deviceId "abc" and envData "{}" give "abc;e30="; a null deviceId leaves only
		// the ";" and the Base64.
		return (deviceId == null ? "" : deviceId) + ";"
				+ Base64.encodeToString(envData.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
