/*
 * Derives a cipher's IV from text, sized by the cipher's block length.
 */
package crypto;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

public class IvUtil {

	/**
	 * 取 iva 的字节作为 IV，按算法分组长度截断或补 0
	 */
	public static byte[] getIv(Cipher cipher, String iva) {
		byte[] iv = new byte[cipher.getBlockSize()];
		if (iva != null) {
			byte[] src = iva.getBytes(StandardCharsets.UTF_8);
			// Example: with a 16-byte block, a 20-byte string keeps its first 16 bytes.
			System.arraycopy(src, 0, iv, 0, Math.min(src.length, iv.length));
		}
		return iv;
	}
}
