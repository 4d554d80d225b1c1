/*
 * Builds a config request. url appends the key to the log server's /config/ path. body packs the
 * format string and the values into JSON, turns it into UTF-8 bytes and runs it through the codec
 * chain.
 */
package app.anr;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

/**
 * 配置请求：格式串原样传给服务器，连同设备与应用的各项值
 */
public class ReportRequest {
	private final ServerEnvironment env;
	private final ByteCodec codec;
	private final String format;
	private final String[] values;
	
	public ReportRequest(Context context, ServerEnvironment env, ByteCodec codec, String format, String... values) {
		this.env = env;
		this.codec = codec;
		this.format = format;
		this.values = values;
	}
	
	public String url(String key) {
		return env.getServer() + "/config/" + key;
	}
	
	public byte[] body() {
		JSONObject json = new JSONObject();
		json.put("format", format);
		// The values keep their order as a JSON array; a call with no values gives an empty array.
		json.put("values", Arrays.asList(values));
		return codec.encode(json.toJSONString().getBytes(CharsetConstants.charset));
	}
}
