/*
 * Checks that AesGcmCipher encrypts to Base64 text that decrypts back to the plaintext with the
 * same key and IV, and that decrypt throws for a different key or a single flipped ciphertext bit,
 * as the GCM tag check requires.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesGcmCipherTest {
    private static final String KEY = "0123456789abcdef";
    private static final String IV = "iv-twelve-by";

    @Test
    public void encryptsAndDecryptsBackAndRefusesWrongKeyOrAlteredData() throws Exception {
        String secret = AesGcmCipher.encrypt("13800138000", KEY, IV);
        assertNotEquals("13800138000", secret);
        assertEquals("13800138000", AesGcmCipher.decrypt(secret, KEY, IV));

        assertThrows(Exception.class, () -> AesGcmCipher.decrypt(secret, "fedcba9876543210", IV));
        byte[] altered = Base64.decode(secret, Base64.NO_WRAP);
        // Flips the lowest bit of the first decoded byte.
        altered[0] ^= 1;
        String tampered = Base64.encodeToString(altered, Base64.NO_WRAP);
        assertThrows(Exception.class, () -> AesGcmCipher.decrypt(tampered, KEY, IV));
    }
}
