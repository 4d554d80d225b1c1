/*
 * Reads the IMSI, IMEI and default language tag, and keeps a random device id made on first read
 * and saved in its own preferences file. Telephony lookups that fail or come back empty answer the
 * fixed fallback id.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息：IMEI、IMSI、语言和本地保存的设备标识
 */
public class DeviceInfo {

	private static final String UNKNOWN_ID = "000000000000000";

	private final Context context;

	private DeviceInfo(Context context) {
		// The application context is kept, so the holder does not pin an activity.
		this.context = context.getApplicationContext();
	}

	public static DeviceInfo getInstance(Context context) {
		// Each call builds a new holder; nothing is cached between calls.
		return new DeviceInfo(context);
	}

	public static IdStore getIdStore(Context context) {
		return new IdStore(context.getApplicationContext());
	}

	/**
	 * IMSI
	 */
	public String getImsi() {
		try {
			String imsi = telephony().getSubscriberId();
			return TextUtils.isEmpty(imsi) ? UNKNOWN_ID : imsi;
		} catch (Exception e) {
			return UNKNOWN_ID;
		}
	}

	public String getImei() {
		try {
			String imei = telephony().getDeviceId();
			return TextUtils.isEmpty(imei) ? UNKNOWN_ID : imei;
		} catch (Exception e) {
			return UNKNOWN_ID;
		}
	}

	public String getLanguage() {
		return Locale.getDefault().toLanguageTag();
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 首次读取时生成并保存的设备标识
	 */
	public static class IdStore {

		private final SharedPreferences prefs;

		IdStore(Context context) {
			prefs = context.getSharedPreferences("device_id_store", Context.MODE_PRIVATE);
		}

		/**
		 * Synchronized so two threads reading first on one store do not each make and save a
		 * different id; separate IdStore instances do not share this lock.
		 */
		public synchronized String getId() {
			String id = prefs.getString("id", null);
			if (TextUtils.isEmpty(id)) {
				// A random UUID without its dashes: 32 hex characters.
				id = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString("id", id).apply();
			}
			return id;
		}
	}
}
