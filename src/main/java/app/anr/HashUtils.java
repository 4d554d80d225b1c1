/*
 * Computes the MD5 digest of text encoded as UTF-8 and formats it as 32 lower-case hex characters.
 */
package app.anr;

import java.security.MessageDigest;

/**
 * 消息摘要
 */
public final class HashUtils {
	private HashUtils() {
	}
	
	/**
	 * @return the text's MD5 as lower-case hex
	 */
	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(CharsetConstants.charset));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02x pads each byte to two digits, so byte 0x0a becomes "0a"; negative bytes
				// print as their unsigned value, so -1 becomes "ff".
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure is logged and gives an empty string instead of a hash.
			ErrorLogger.log(e, "hu", "hash");
			return "";
		}
	}
}
