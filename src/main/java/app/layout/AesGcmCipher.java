/*
 * Turns strings into Base64 AES-GCM ciphertext and back; the two methods mirror each other and
 * must get the same key and IV strings. Both build the key and the IV from each string's bytes in
 * the platform default charset and use a 128-bit authentication tag.
 */
package app.layout;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 描述: AES/GCM/NoPadding，加密
 */
public class AesGcmCipher {

    public static String decrypt(String content, String aesKey, String iv) throws Exception {
        // The key string must encode to 16, 24 or 32 bytes, or cipher.init throws.
        SecretKeySpec keySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        GCMParameterSpec parameterSpec = new GCMParameterSpec(128, iv.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, keySpec, parameterSpec);
        // doFinal checks the tag at the end of the decoded bytes and throws if the key, the IV or
        // the ciphertext differ from those used by encrypt.
        return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)));
    }

    /**
     * 以 AES/GCM/NoPadding 加密明文，并进行 Base64 编码
     *
     * @param content 明文
     * @param aesKey  密钥
     * @param iv      起始变量
     * @return String
     * @throws Exception exception
     */
    public static String encrypt(String content, String aesKey, String iv) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        GCMParameterSpec parameterSpec = new GCMParameterSpec(128, iv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, parameterSpec);
        // The result is the ciphertext with the 16-byte tag appended, and the whole array is
        // Base64-encoded on one line.
        byte[] encrypt = cipher.doFinal(content.getBytes());
        return new String(Base64.encode(encrypt, Base64.NO_WRAP));
    }
}
