/*
 * Device and runtime helpers: OS, locale, installer, screen size and network lookups, a
 * main-thread test, a run-with-timeout helper and a sampling random number. Lookups that can fail
 * answer "-1" instead of throwing.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.util.Random;

public class CommonUtils {

	public static String getOsName() {
		return "Android";
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getLocaleInfo(Context context) {
		return context.getResources().getConfiguration().locale.toString();
	}

	/**
	 * 安装来源（安装器包名），未知时为 -1
	 */
	public static String getChannel(Context context) {
		try {
			String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
			// A null installer maps to "-1", the same as a failed lookup.
			return installer == null ? "-1" : installer;
		} catch (Exception e) {
			return "-1";
		}
	}

	public static String getScreenInfo(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String getNetworkType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A missing service and no active network both end as "-1".
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info == null ? "-1" : info.getTypeName();
		} catch (Exception e) {
			return "-1";
		}
	}

	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * 在新线程中执行任务，最多等待 maxMillis 毫秒
	 *
	 * @return 任务是否在时限内完成
	 */
	public static boolean runWithTimeout(int maxMillis, Runnable command, String threadName) {
		Thread t = new Thread(command, threadName);
		t.start();
		try {
			// join(0) would wait without end, so the wait is clamped to at least 1 ms; maxMillis 0
			// or -5 waits 1 ms.
			t.join(Math.max(1, maxMillis));
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see it; the liveness check below
			// still runs.
			Thread.currentThread().interrupt();
		}
		// A task still running after the wait is not stopped; it keeps going and the answer is
		// just false.
		return !t.isAlive();
	}

	/**
	 * 采样因子 0~9999
	 */
	public static int randomFactor() {
		// nextInt(10000) gives 0 to 9999 inclusive, so a check of factor < N passes about N times
		// in 10000.
		return new Random().nextInt(10000);
	}
}
