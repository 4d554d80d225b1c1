/*
 * The shared charset, UTF-8, used when report text, digests and server answers are turned into
 * bytes or back.
 */
package app.anr;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 上报数据与trace文件的字符集
 */
public final class CharsetConstants {
	public static final Charset charset = StandardCharsets.UTF_8;
	
	private CharsetConstants() {
	}
}
