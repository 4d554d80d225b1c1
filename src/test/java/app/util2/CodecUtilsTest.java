/*
 * Checks that CodecUtils.readAssetAsString decodes a UTF-8 asset longer than one read chunk
 * without breaking characters at chunk edges.
 */
package app.util2;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CodecUtilsTest {
    /**
     * 400 characters of 3 bytes each make 1200 bytes, so the first chunk holds 341 whole
     * characters and one byte of the next.
     */
    @Test
    public void assetTextLongerThanOneChunkKeepsItsCharacters() {
        // 400 three-byte characters: the 1024-byte chunks end inside a character.
        assertEquals(String.join("", Collections.nCopies(400, "\u4e2d")), CodecUtils.readAssetAsString(RuntimeEnvironment.getApplication(), "utf8.txt"));
    }
}
