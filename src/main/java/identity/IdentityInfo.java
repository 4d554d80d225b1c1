/*
 * Reads a device id from the telephony service and a ten-character client key from private
 * preferences; getInstance builds a new object on each call, so the id is read again every time,
 * while the key stays the same once it is saved.
 */
package identity;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 客户端身份：设备号（取不到时为空串）和首次使用时生成并保存的客户端 key
 */
public class IdentityInfo {

	private final String deviceId;
	private final String clientKey;

	private IdentityInfo(Context context) {
		String imei = null;
		try {
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			// 无权限或无电话模块
		}
		// A missing id and a failed read both end up as the empty string.
		deviceId = imei == null ? "" : imei;

		SharedPreferences prefs = context.getSharedPreferences("identity_info", Context.MODE_PRIVATE);
		String key = prefs.getString("client_key", null);
		if (TextUtils.isEmpty(key)) {
			// Example: a UUID starting 1f3a9c07-b2e4 loses its dashes and keeps 1f3a9c07b2.
			key = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
			prefs.edit().putString("client_key", key).apply();
		}
		clientKey = key;
	}

	public static synchronized IdentityInfo getInstance(Context context) {
		return new IdentityInfo(context.getApplicationContext());
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getExtraInfo() {
		return clientKey;
	}
}
