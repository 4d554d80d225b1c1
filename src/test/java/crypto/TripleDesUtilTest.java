/*
 * Robolectric tests for TripleDesUtil: a round trip with a 24-character key and an 8-character IV,
 * and null results for a wrong or short key.
 */
package crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TripleDesUtilTest {

    /**
     * Triple DES takes a 24-byte key, and the 8-character IV matches the DES block size.
     */
    private static final String KEY = "0123456789abcdefghijklmn";
    private static final String IV = "12345678";

    @Test
    public void encryptThenDecryptGivesBackTheText() {
        String enc = TripleDesUtil.encryptString(KEY, "支付 config 123", IV);
        assertNotEquals("支付 config 123", enc);
        assertEquals("支付 config 123", TripleDesUtil.decryptString(KEY, enc, IV));
    }

    @Test
    public void wrongKeyGivesNull() {
        String enc = TripleDesUtil.encryptString(KEY, "hello", IV);
        // A different key of the right length gives null rather than throwing; a short key gives
        // null in both directions.
        assertNull(TripleDesUtil.decryptString("nmlkjihgfedcba9876543210", enc, IV));
        assertNull(TripleDesUtil.decryptString("short", enc, IV));
        assertNull(TripleDesUtil.encryptString("short", "hello", IV));
    }
}
