/*
 * VERSION is assigned DEFAULT_VERSION, so isDefault returns true unless that assignment changes.
 */
package sdk;

/**
 * SDK 版本号
 */
public class SdkVersion {

	private static final String DEFAULT_VERSION = "15.8.08";

	private static final String VERSION = DEFAULT_VERSION;

	public static String getVersion() {
		return VERSION;
	}

	public static boolean isDefault() {
		return DEFAULT_VERSION.equals(VERSION);
	}
}
