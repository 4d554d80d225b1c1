/*
 * Reporting helpers: a lazily built, already enabled entry named "search", a fresh entry named
 * "location", stack traces as text with \n line endings, and text encoding through one shared
 * codec instance.
 */
package app.anr;

import com.amap.api.col.s.bh;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 上报工具：SDK自身的应用信息、堆栈文本和数据编码
 */
public final class ReportUtils {
	static final String SDK_VERSION = "1.0";
	private static final IdentityCodec codec = new IdentityCodec();
	private static AppEntry sdkEntry;
	
	private ReportUtils() {
	}
	
	/**
	 * @return the search SDK's own entry, enabled
	 */
	public static synchronized AppEntry getAppEntry() throws bh {
		if (sdkEntry == null) {
			sdkEntry = new AppEntry("search", SDK_VERSION, "com.amap.api.col");
			sdkEntry.init();
		}
		return sdkEntry;
	}
	
	/**
	 * @return a new entry for the location SDK, not yet enabled
	 */
	public static AppEntry getLocationEntry() throws bh {
		// A new object on each call, with three package keys, and not enabled until init or
		// ConfigKeys.register is called on it.
		return new AppEntry("location", SDK_VERSION, "com.amap.co", "com.amap.opensdk.co", "com.amap.location");
	}
	
	public static String getStackString(Throwable throwable) {
		StringWriter sw = new StringWriter();
		throwable.printStackTrace(new PrintWriter(sw));
		// Windows line breaks become \n, so ConfigKeys.equalsMatch, which splits on \n, sees one
		// frame per line.
		return sw.toString().replace("\r\n", "\n");
	}
	
	public static byte[] encode(String text) {
		return codec.encode(text.getBytes(CharsetConstants.charset));
	}
}
