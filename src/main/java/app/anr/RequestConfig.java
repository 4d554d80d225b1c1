package app.anr;

import android.content.Context;

/**
 * 一个Key的上传配置：发送参数、编码链、配置请求与回调
 */
public class RequestConfig {
	Context context;
	String key;
	/** connect and read timeout, ms */
	int timeout;
	/** the largest report sent, bytes */
	int maxSize;
	String version;
	BufferProcessor processor;
	ConfigCallback callback;
	ReportRequestWrapper request;
	/** 向服务器获取配置的最小间隔, ms */
	long interval;
	long lastSubmit;
}
