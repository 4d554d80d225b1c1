/*
 * Does one blocking HTTP GET to an address held in a JVM system property and wraps the body text
 * in a ServerResponse. Connection and read errors come out as IOException, while a missing address
 * or a non-200 status is logged and gives null.
 */
package request;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import global.BizContext;
import response.ServerResponse;
import util.ApiResponse;

/**
 * 向配置服务拉取收银台动态配置，地址取自系统属性 cashier.config.url
 */
public class ConfigRequest {

	public static final String URL_PROPERTY = "cashier.config.url";

	/**
	 * In milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * 同步请求配置
	 *
	 * @return 应答，未配置地址或服务端出错时为 null
	 */
	public ServerResponse send(BizContext bizCtx, Context context) throws IOException {
		String address = System.getProperty(URL_PROPERTY);
		if (TextUtils.isEmpty(address)) {
			ApiResponse.logWarning("ConfigRequest", "no config address");
			return null;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				ApiResponse.logWarning("ConfigRequest", "http " + code);
				return null;
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				// Copies 4 KB at a time until read returns -1 at the end of the stream.
				for (int n; (n = in.read(buf)) != -1; ) {
					out.write(buf, 0, n);
				}
				// Decodes the body as UTF-8 whatever charset the server declares.
				return new ServerResponse(out.toString("UTF-8"));
			}
		} finally {
			// Runs on every path, including the non-200 return and exceptions.
			conn.disconnect();
		}
	}
}
