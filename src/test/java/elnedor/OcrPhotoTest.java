/*
 * Robolectric tests for the ID-card photo flow, driven by OcrExample with a script of actions and
 * checked through its log and finish code. run writes a plain blue 1600x1000 PNG to a temp file
 * and passes it first as --photo, so every test shoots the same image. The scenarios cover click
 * throttling, cropping and retake, upload and result, failure codes, the torch toggle and the
 * close alert.
 */
package elnedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import example.OcrExample;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OcrPhotoTest {
    private static OcrExample run(String... args) throws Exception {
        Bitmap card = Bitmap.createBitmap(1600, 1000, Bitmap.Config.ARGB_8888);
        card.eraseColor(Color.BLUE);
        File photo = File.createTempFile("card", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            card.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> all = new ArrayList<>(Arrays.asList(args));
        // The photo option goes first, before the scripted actions.
        all.add(0, "--photo=" + photo.getPath());
        return new OcrExample().run(all);
    }

    @Test
    public void startOpensThePhotoPageOnceInTwoSeconds() throws Exception {
        // A second start within two seconds is dropped; after waiting 2100 ms a start opens the
        // page again.
        List<String> log = run("start", "start", "wait=2100", "start").log;
        assertEquals(Arrays.asList("> start", "photo page shown", "> start", "click dropped", "> wait=2100",
                "> start", "photo page shown"), log.subList(1, 8));
    }

    @Test
    public void shotIsCroppedToTheMaskAndRetakeGoesBack() throws Exception {
        List<String> log = run("--auto=3000", "start", "shoot", "retake", "auto").log;
        // The mask's rectangle is 288x181 at (16,116) of a 320x414 view: 1440x437 of the shot, then 800 wide.
        assertTrue(log.contains("shutter enabled false"));
        // Height: 181/414 of 1000 is 437; scaling 1440 wide down to 800 gives 437 × 800 / 1440 ≈
        // 242.8, kept as 242.
        assertTrue(log.contains("photo 1600x1000 under a 320x414 mask, cropped 800x242, confirm view shown true"));
        assertTrue(log.contains("camera view shown true, shutter enabled true"));
        // Retake returns to the camera, and auto then shoots again, so the last line is a second
        // crop.
        assertEquals("photo 1600x1000 under a 320x414 mask, cropped 800x242, confirm view shown true", log.get(log.size() - 1));
    }

    @Test
    public void confirmedPhotoIsUploadedAndItsOcrResultGoesOnToTheFaceScan() throws Exception {
        // Confirm is pressed twice around a cancel, yet only one activity starts; no finish code
        // is set because the flow goes on to the face scan.
        OcrExample ocr = run("--ocr=success:LI SI:220102198001010011", "start", "shoot", "use", "confirm", "cancel", "confirm", "ok");
        // The expected size is read from the stored file itself.
        assertTrue(ocr.log.contains("stored: ocr/zim7_ocr.jpeg (" + new File(ocr.storage, "ocr/zim7_ocr.jpeg").length() + " bytes)"));
        assertTrue(ocr.log.contains("OCR result shown: Name: LI SI ID number: 220102198001010011"));
        assertEquals("started app.callback.FaceScanActivity with OCR info LI SI 220102198001010011", ocr.log.get(ocr.log.size() - 2));
        assertEquals(1, ocr.log.stream().filter(line -> line.startsWith("started")).count());
        assertNull(ocr.finishCode);
    }

    @Test
    public void failedUploadOrVerifyFinishesWithItsCode() throws Exception {
        // Offline gives Z6002. Error Z1028 passes through, while Z1001 becomes Z6002. The server
        // code needs no net-cancel, and a bad key gives Z6003 without a network error box.
        assertEquals("Z6002", run("--offline", "start", "shoot", "use", "net-cancel").finishCode);
        assertEquals("Z1028", run("--ocr=error:Z1028", "start", "shoot", "use", "net-cancel").finishCode);
        assertEquals("Z6002", run("--ocr=error:Z1001", "start", "shoot", "use", "net-cancel").finishCode);
        assertEquals("Z1013", run("--ocr=server:Z1013", "start", "shoot", "use").finishCode);
        OcrExample badKey = run("--bad-key", "start", "shoot", "use");
        assertEquals("Z6003", badKey.finishCode);
        assertFalse(badKey.log.contains("net error shown"));
    }

    @Test
    public void cameraToggleFlipsFlagCameraAndIcon() throws Exception {
        // Each toggle flips the flag, the camera torch and the icon together.
        List<String> log = run("start", "toggle", "toggle").log;
        assertTrue(log.contains("toggle true, camera torch true, icon ocr_toggle_on"));
        assertEquals("toggle false, camera torch false, icon ocr_toggle_off", log.get(log.size() - 1));
    }

    @Test
    public void closeAlertFinishesOnConfirmOnly() throws Exception {
        // Both close and back show the alert; cancel keeps the page open, and only ok finishes,
        // with Z6001.
        OcrExample ocr = run("close", "cancel", "back");
        assertNull(ocr.finishCode);
        assertEquals("alert shown true", ocr.log.get(ocr.log.size() - 1));
        assertEquals("Z6001", run("back", "ok").finishCode);
    }
}
