/*
 * Reports the OS as the fixed name "android" and its version as the SDK level number, for example
 * "33"; the context argument is not consulted.
 */
package app.anr;

import android.content.Context;
import android.os.Build;

/**
 * 系统信息
 */
public final class SystemInfo {
	private SystemInfo() {
	}
	
	public static String getOsName(Context context) {
		return "android";
	}
	
	public static String getOsVersion(Context context) {
		return String.valueOf(Build.VERSION.SDK_INT);
	}
}
