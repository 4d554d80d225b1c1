/*
 * Builds the semicolon-separated user agent string that describes the client device and SDK, and
 * keeps locally stored substitute IMEI and IMSI values. A lazily created singleton caches the OS
 * prefix and the last extra info between calls. The virtual ID, Wi-Fi and key helpers are static
 * and read the application context from GlobalContext. Virtual IDs are generated once and then
 * reused from SharedPreferences.
 */
package norrobex;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.TextView;

import java.util.Random;

import env.EnvUtils;

import global.BizContext;
import global.GlobalContext;

import identity.IdentityInfo;

import sdk.SdkVersion;

import secure.DesKeyHolder;

import stat.StatLogger;

import util.CommonUtils;
import util.DeviceInfo;

public class ClientInfo {

	public static volatile ClientInfo mInstance = null;

	/**
	 * The constructor appends "_" and the SDK version unless SdkVersion reports the default
	 * version.
	 */
	public String sdkTag = "sdk-and-lite"; //sdktag标识

	public ClientInfo() {
		String sdkVersion = SdkVersion.getVersion();
		if (!SdkVersion.isDefault()) {
			sdkTag += "_" + sdkVersion;
		}
	}

	/**
	 * synchronized so concurrent first calls create only one instance.
	 */
	public synchronized static ClientInfo getInstance() {
		if (mInstance == null) {
			mInstance = new ClientInfo();
		}
		return mInstance;
	}

	/**
	 * 获取当前协议版本
	 *
	 * @return
	 */
	public static String getProtocolVersion() {
		return "1";
	}

	/**
	 * 获取client固定坐标值
	 *
	 * @return
	 */
	public static String getFixedCoordinates() {
		return "-1;-1";
	}

	// 缓存的ua前缀
	public String userAgent;
	// 记录附带信息
	public String extraInfo;

	public String buildUserAgent(BizContext bizCtx, IdentityInfo provider, boolean skipConnectivity) {
		Context context = GlobalContext.getInstance().getContext();
		DeviceInfo deviceInfoHelper = DeviceInfo.getInstance(context);

		// The OS, locale, channel, screen and text-size prefix is built once per instance and
		// reused; the closing parenthesis is appended at the end of each call.
		if (TextUtils.isEmpty(userAgent)) {
			userAgent = "Msp/15.8.08 ("
					+ CommonUtils.getOsName() + ";"
					+ CommonUtils.getOsVersion() + ";"
					+ CommonUtils.getLocaleInfo(context) + ";"
					+ CommonUtils.getChannel(context) + ";"
					+ CommonUtils.getScreenInfo(context) + ";"
					+ getTextSizeString(context) //textSize
			;
		}

		String storedId = DeviceInfo.getIdStore(context).getId();
		String networkType = CommonUtils.getNetworkType(context);
		String protocolVersion = getProtocolVersion(); //协议版本

		String imsi = deviceInfoHelper.getImsi();
		String imei = deviceInfoHelper.getImei(); //imei
		String virtualImsi = getVirtualImsi(); //imsi
		String virtualImei = getVirtualImei();
		// extraInfo is only refreshed when a provider is given; otherwise the value from an
		// earlier call, or null, is appended.
		if (provider != null) {
			extraInfo = provider.getExtraInfo();
		}
		// Semicolons are the field separator, so they are replaced by spaces to keep each later
		// field at its position.
		String manufacture = Build.MANUFACTURER.replace(";", " "); //制造商
		String model = Build.MODEL.replace(";", " "); //型号
		boolean isDebug = GlobalContext.getInstance().isDebug();
		String languages = deviceInfoHelper.getLanguage(); //语言
		String coordinate = getFixedCoordinates();
		String ssid = getSsid(bizCtx, context, skipConnectivity); //ssid
		String bssid = getBssid(bizCtx, context, skipConnectivity); //bssid

		// Field order is positional; a null value is appended as the text "null" by StringBuilder.
		StringBuilder build = new StringBuilder();
		build.append(userAgent).append(";") // 1~6 OS属性字段及本地化属性字段
				.append(storedId).append(";")
				.append(networkType).append(";")
				.append(protocolVersion).append(";") // 版本号
				.append(imsi).append(";")
				.append(imei).append(";") // imei
				.append(extraInfo).append(";")
				.append(manufacture).append(";") // 制造商
				.append(model).append(";") // 型号
				.append(isDebug).append(";")
				.append(languages).append(";") // language
				.append(coordinate).append(";") // 固定值
				.append(sdkTag).append(";")   // sdkTag
				.append(virtualImsi).append(";") // 虚拟imsi
				.append(virtualImei).append(";") // 虚拟imei
				.append(ssid).append(";") // ssid
				.append(bssid); // bssid
		//增加环境
		if (provider != null) {
			String envData = EnvUtils.getEnvData(bizCtx, context);
			String content = EnvUtils.buildEnvContent(bizCtx, context, IdentityInfo.getInstance(context).getDeviceId(), envData);
			// Environment data is appended after ";;;" only when there is a provider and the
			// content is non-empty.
			if (!TextUtils.isEmpty(content)) {
				build.append(";;;").append(content);
			}
		}
		build.append(")");
		return build.toString();
	}


	/**
	 * 获取虚拟IMEI（本地已保存则返回，否则生成后保存）
	 */
	public static String getVirtualImei() {
		Context context = GlobalContext.getInstance().getContext();
		// Mode 0 is MODE_PRIVATE; the IMEI and IMSI substitutes share this preferences file.
		final SharedPreferences settings = context.getSharedPreferences(
				"virtualImeiAndImsi", 0);

		String virtualImei = settings.getString("virtual_imei", null);
		// Once a non-empty value is stored, it is returned unchanged on every later call, so the
		// ID stays stable.
		if (TextUtils.isEmpty(virtualImei)) {
			String imei = IdentityInfo.getInstance(context).getDeviceId();
			// Without a device ID a random ID is used; otherwise the real IMEI from DeviceInfo is
			// stored.
			if (TextUtils.isEmpty(imei)) {
				virtualImei = generateRandomId();
			} else {
				virtualImei = DeviceInfo.getInstance(context).getImei();
			}

			settings.edit().putString("virtual_imei", virtualImei).apply();
		}

		return virtualImei;
	}

	/**
	 * 获取虚拟IMSI（本地已保存则返回，否则生成后保存）
	 */
	public static String getVirtualImsi() {
		Context context = GlobalContext.getInstance().getContext();
		final SharedPreferences settings = context.getSharedPreferences(
				"virtualImeiAndImsi", 0);

		String virtualImsi = settings.getString("virtual_imsi", null);

		if (TextUtils.isEmpty(virtualImsi)) {

			String imei = IdentityInfo.getInstance(context).getDeviceId();
			// Without a device ID the key is preferred over a random ID. A key of at least 18
			// characters yields its characters 3 through 17, 15 in all. A shorter or empty key
			// falls back to generateRandomId.
			if (TextUtils.isEmpty(imei)) {
				String tridesKey = GlobalContext.getInstance().getTridesKey();
				if (!TextUtils.isEmpty(tridesKey) && tridesKey.length() >= 18)
                {
                    virtualImsi = tridesKey.substring(3, 18);
                } else
                {
					virtualImsi = generateRandomId();
				}

			} else {
				virtualImsi = DeviceInfo.getInstance(context).getImsi();
			}

			settings.edit().putString("virtual_imsi", virtualImsi).apply();
		}

		return virtualImsi;

	}

	/**
	 * Joins the current time in milliseconds as lowercase hex with a four-digit number from 1000
	 * to 9999, since nextInt(9000) gives 0 to 8999. For example, hex "1a2b3c" and a draw of 3821
	 * give rand4 "4821" and the result "1a2b3c4821".
	 */
	public static String generateRandomId() {
		// 当前时间毫秒的16进制数，
		String time = Long.toHexString(System.currentTimeMillis());
		// 添加4位随机数
		Random rand = new Random();
		String rand4 = String.valueOf(rand.nextInt(9000) + 1000);
		return time + rand4;
	}

	/**
	 * 保存秘钥
	 *
	 * @param tridesKey
	 */
	public static synchronized void saveTridesKey(String tridesKey) {
		// Empty keys are ignored, so this method never clears a stored key.
		if (TextUtils.isEmpty(tridesKey)) {
			return;
		}

		SharedPreferences share = PreferenceManager
				.getDefaultSharedPreferences(GlobalContext.getInstance().getContext());
		// Stored in the default preferences under "trideskey" and also set on
		// DesKeyHolder.tridesKey for the running process.
		share.edit().putString("trideskey", tridesKey).apply();

		// 刷新秘钥
		DesKeyHolder.tridesKey = tridesKey;
	}

	/**
	 * 获取正在连接的 wifi 的连接名
	 *
	 * @param bizCtx
	 * @param context
	 * @return
	 */
	public static String getSsid(BizContext bizCtx, Context context, boolean skipConnectivity) {
		// The fixed value "-1" is returned when connectivity is skipped, when the Wi-Fi info is
		// null, or when the lookup throws, which is logged.
		if (!skipConnectivity) {
			try {
				WifiInfo wifiInfo = EnvUtils.getWifiInfo(bizCtx, context);
				if (wifiInfo != null) {
					return wifiInfo.getSSID();
				}
			} catch (Throwable e) {
				StatLogger.logException(bizCtx, "biz", "lacking_per_1", e);
			}
		}
		return "-1";
	}

	/**
	 * 获取正在连接的 wifi 的 MAC
	 *
	 * @param bizCtx
	 * @param context
	 * @return
	 */
	public static String getBssid(BizContext bizCtx, Context context, boolean skipConnectivity) {
		// Same fallbacks as getSsid, but the fixed value is "00".
		if (!skipConnectivity) {
			try {
				WifiInfo wifiInfo = EnvUtils.getWifiInfo(bizCtx, context);
				if (wifiInfo != null) {
					return wifiInfo.getBSSID();
				}
			} catch (Throwable e) {
				StatLogger.logException(bizCtx, "biz", "lacking_per_2", e);
			}
		}
		return "00";
	}

	/**
	 * 获取font大小
	 *
	 * @param context
	 * @return
	 */
	public static String getTextSizeString(Context context) {
		// A throwaway TextView reports the default text size in pixels, formatted as a float such
		// as "42.0".
		TextView textview = new TextView(context);
		return Float.toString(textview.getTextSize());
	}

	/**
	 * 获得包名和版本号
	 *
	 * @param context
	 * @return.
	 */
	public static String getAppVersionTag(Context context) {
		try {
			String packageName = "";
			if (null != context) {
				packageName = context.getPackageName();
			}
			PackageManager pacMgr = context.getPackageManager();
			// Produces "(package;versionCode)", for example "(com.example.app;42)"; any exception
			// yields an empty string.
			String versionCode = pacMgr.getPackageInfo(packageName, 0).versionCode
					+ "";
			return "(" + packageName + ";" + versionCode + ")";
		} catch (Exception e) {
			return "";
		}
	}


}
