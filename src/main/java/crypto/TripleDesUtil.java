/*
 * Encrypts and decrypts with triple DES in CBC mode with PKCS5 padding, pairing raw byte methods
 * with string wrappers that Base64-encode the ciphertext. Each call builds a fresh Cipher whose IV
 * comes from IvUtil.getIv with the iva string, so both sides must pass the same key and iva. Any
 * failure is caught and reported as a null result.
 */
package crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesUtil {

	public static String transformation = "DESede/CBC/PKCS5Padding";

	public static String decryptString(String key, String base64, String iva) {
		String decCmdStr = null;
		try {
			// Reverses encryptString: Base64 text becomes ciphertext, then plaintext bytes that
			// are decoded with the platform default charset.
			byte[] decSerBytes = Base64Util.decode(base64);
			byte[] decCmdBytes = decryptBytes(key, decSerBytes, iva);

			decCmdStr = new String(decCmdBytes);
		} catch (Exception e) {
		}
		return decCmdStr;
	}

	public static byte[] decryptBytes(String key, byte[] encBytes, String iva) {
		byte[] result = null;
		try {
			// Key bytes come from the platform default charset.
			SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "DESede");
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.DECRYPT_MODE, skeySpec,
					new IvParameterSpec(IvUtil.getIv(cipher, iva)));
			result = cipher.doFinal(encBytes);
		} catch (Exception e) {
		}

		return result;
	}

	public static String encryptString(String key, String src, String iva) {
		String encBase64 = null;
		try {
			byte[] encResult = encryptBytes(key, src.getBytes(), iva);
			encBase64 = Base64Util.encode(encResult);
		} catch (Exception e) {
		}

		return encBase64;
	}

	public static byte[] encryptBytes(String key, byte[] src, String iva) {
		byte[] result = null;

		try {
			SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes(), "DESede");
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec,
					new IvParameterSpec(IvUtil.getIv(cipher, iva)));
			result = cipher.doFinal(src);
		} catch (Exception e) {
		}

		return result;
	}
}
