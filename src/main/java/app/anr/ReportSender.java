package app.anr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 通过HTTP把报告与配置请求发往日志服务器
 */
public final class ReportSender {
	/** key and digest of each report sent, so one report goes out once */
	private static final Set<String> sent = ConcurrentHashMap.newKeySet();
	
	private ReportSender() {
	}
	
	/**
	 * Sends a report unless it is larger than the config allows or was sent already.
	 */
	public static void send(String md5, byte[] data, RequestConfig config) throws IOException {
		String id = config.key + "/" + md5;
		if (data.length > config.maxSize || !sent.add(id)) {
			return;
		}
		try {
			post(new ServerEnvironment().getServer() + "/log/" + config.key + "?md5=" + md5 + "&v=" + config.version,
					config.processor.process(data), config.timeout);
		} catch (IOException | RuntimeException e) {
			sent.remove(id);
			throw e;
		}
	}
	
	/**
	 * Posts the config request, at most once per interval, and hands the answer to the callback.
	 */
	public static void submit(RequestConfig config) throws IOException {
		long now = System.currentTimeMillis();
		if (now - config.lastSubmit < config.interval) {
			return;
		}
		config.lastSubmit = now;
		String answer = post(config.request.url(config.key), config.request.body(), config.timeout);
		if (config.callback != null) {
			config.callback.onConfig(config.context, config.key, answer);
		}
	}
	
	private static String post(String url, byte[] body, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/plain");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				throw new IOException("log server answered " + code);
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0; ) {
					answer.write(buf, 0, n);
				}
			}
			return answer.toString(CharsetConstants.charset.name());
		} finally {
			conn.disconnect();
		}
	}
}
