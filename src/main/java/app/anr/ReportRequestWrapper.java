/*
 * Caches the encoded body of a ReportRequest after the first call, so repeated submits reuse the
 * same bytes, while the URL is still built for each key.
 */
package app.anr;

/**
 * 复用的配置请求：请求体只编码一次
 */
public class ReportRequestWrapper {
	private final ReportRequest request;
	private byte[] body;
	
	public ReportRequestWrapper(ReportRequest request) {
		this.request = request;
	}
	
	public String url(String key) {
		return request.url(key);
	}
	
	/**
	 * Synchronized so that concurrent first calls encode the body only once.
	 */
	public synchronized byte[] body() {
		if (body == null) {
			body = request.body();
		}
		return body;
	}
}
