/*
 * Reads the log server's base URL from a system property on every call and throws
 * IllegalStateException when it is unset or empty.
 */
package app.anr;

/**
 * 日志服务器地址，取自系统属性 anr.log.server（如 http://127.0.0.1:8080）
 */
public class ServerEnvironment {
	public static final String SERVER_PROPERTY = "anr.log.server";
	
	public String getServer() {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.isEmpty()) {
			throw new IllegalStateException("no log server: set " + SERVER_PROPERTY);
		}
		return server;
	}
}
