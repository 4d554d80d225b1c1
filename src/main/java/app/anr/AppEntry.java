/*
 * Holds one integrated app's name, version and the key strings matched against stack text. The
 * constructor checks its input before anything is stored, and reporting for the entry stays off
 * until init sets the enabled flag.
 */
package app.anr;

import com.amap.api.col.s.bh;

/**
 * 接入应用的信息：名称、版本和用来匹配堆栈的包名关键字
 */
public class AppEntry {
	private final String name;
	private final String version;
	private final String[] key;
	private boolean enabled;
	
	public AppEntry(String name, String version, String... key) throws bh {
		// A null or empty name, version or key array throws, so no half-filled entry exists; a
		// non-empty array may still hold null or empty keys.
		if (name == null || name.isEmpty() || version == null || version.isEmpty() || key == null || key.length == 0) {
			throw new bh("app entry needs a name, a version and at least one key");
		}
		this.name = name;
		this.version = version;
		this.key = key;
	}
	
	/**
	 * 启用该应用的上报
	 */
	public void init() {
		enabled = true;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public String getName() {
		return name;
	}
	
	public String getVersion() {
		return version;
	}
	
	public String[] getKey() {
		return key;
	}
}
