/*
 * Supplies device and host-app facts for reports. The device ID is created lazily: init loads it
 * from private preferences or, on first use, generates a random UUID and saves it. getId calls
 * init itself, so callers need no setup order.
 */
package app.anr;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.util.UUID;

/**
 * 设备与宿主应用信息；设备ID首次生成后保存
 */
public final class DeviceInfo {
	private static final String PREFS = "anr_device";
	private static String id;
	
	private DeviceInfo() {
	}
	
	/**
	 * Synchronized so two threads racing on first use cannot generate two different IDs; once the
	 * ID is set, later calls return at once.
	 */
	public static synchronized void init(Context context) {
		if (id != null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		id = sp.getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("id", id).apply();
		}
	}
	
	public static String getId(Context context) {
		init(context);
		return id;
	}
	
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
	
	public static String getAppName(Context context) {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}
	
	public static String getAppVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// A missing version name and a failed package lookup both yield an empty string rather
			// than null.
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
