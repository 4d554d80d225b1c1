package app.anr;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 上报类别的Key与已接入的应用
 */
public final class ConfigKeys {
	/** 统计类 */
	public static final String KEY_G = "g";
	/** ANR */
	public static final String KEY_H = "h";
	/** 启动上报 */
	public static final String KEY_STARTUP = "startup";
	
	private static final List<AppEntry> apps = new CopyOnWriteArrayList<>();
	
	private ConfigKeys() {
	}
	
	/**
	 * 接入一个应用，启用其上报
	 */
	public static void register(AppEntry app) {
		app.init();
		apps.add(app);
	}
	
	public static List<AppEntry> getApps() {
		return apps;
	}
	
	/**
	 * @return true when any key appears in the line
	 */
	public static boolean containsMatch(String[] keys, String line) {
		for (String key : keys) {
			if (line.contains(key)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @return true when a class named in the stack is a key or lies in a key's package
	 */
	public static boolean equalsMatch(String[] keys, String stack) {
		for (String line : stack.split("\n")) {
			String name = line.trim();
			if (name.startsWith("at ")) {
				name = name.substring(3);
			} else if (name.startsWith("Caused by: ")) {
				name = name.substring(11);
			}
			int end = name.indexOf('(');
			name = end < 0 ? name.split(":")[0] : name.substring(0, end);
			for (String key : keys) {
				if (name.equals(key) || name.startsWith(key + ".")) {
					return true;
				}
			}
		}
		return false;
	}
}
