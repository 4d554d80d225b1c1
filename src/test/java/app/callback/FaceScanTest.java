/*
 * Robolectric tests that run whole face scans through FaceSession, steered by option strings, and
 * check the finish code, the log lines and the stored files. Further tests cover a camera proxy, a
 * missing camera container, the countdown timer, the light sensor and the background executor.
 */
package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.FrameLayout;

import app.codes.FaceVerifyManager;
import app.codes.StatusCodes;
import app.util2.CountdownTimer;

import camera.CameraInterface;

import com.alipay.zoloz.toyger.algorithm.ToygerCameraConfig;

import example.FaceSession;

import faceverify.b;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class FaceScanTest {
    /**
     * Builds a session from the given options and runs it to its end.
     */
    private static FaceSession scan(String... options) throws Exception {
        return new FaceSession(Arrays.asList(options)).run();
    }

    /**
     * Collects names from "stored: " log lines: the text from index 8 to the next space, with a
     * four-hex-digit suffix before the dot removed, so "stored: faces/zim42_0_a1b2.jpeg x" gives
     * "faces/zim42_0.jpeg".
     */
    private static List<String> stored(FaceSession session) {
        List<String> names = new ArrayList<>();
        for (String line : session.log) {
            if (line.startsWith("stored: ")) {
                names.add(line.substring(8, line.indexOf(' ', 8)).replaceAll("_[0-9a-f]{4}\\.", "."));
            }
        }
        return names;
    }

    @Test
    public void completedFaceUploadsItsFilesAndFinishesVerified() throws Exception {
        FaceSession session = scan("--photinus", "--video");
        assertEquals("Z5120", session.finishCode);
        assertEquals(Arrays.asList("faces/zim42_0.jpeg", "faces/zim42_colorinfo.json",
                "faces/zim42_colorvideo.mp4", "faces/zim42_verifyvideo.zip"), stored(session));
        assertTrue(session.log.contains("photinus begin"));
        // The color info file must be JSON starting with a width of 64.
        File faces = new File(session.storage, "faces");
        for (File file : faces.listFiles()) {
            if (file.getName().contains("colorinfo")) {
                assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").startsWith("{\"width\":64"));
            }
        }
        // With the encoder option only the photo and an mp4 verify video are stored.
        FaceSession encoded = scan("--video", "--encoder");
        assertEquals(Arrays.asList("faces/zim42_0.jpeg", "faces/zim42_verifyvideo.mp4"), stored(encoded));
    }

    @Test
    public void verifyFailuresGiveTheirCodes() throws Exception {
        // A failed verify keeps its own code behind a prefix; a network error and a server code
        // give the codes checked.
        assertEquals("VerifyError|Z5128", scan("--verify=fail:Z5128").finishCode);
        assertEquals("Z1001", scan("--verify=error:net").finishCode);
        assertEquals("Z1099", scan("--verify=server:Z1099").finishCode);
    }

    @Test
    public void timeoutOffersRetryUntilTheLimit() throws Exception {
        // Blank frames time out; the first answer takes the retry, the second cancels.
        FaceSession retried = scan("--frames=blank", "--answers=ok,cancel");
        assertTrue(retried.log.contains("retry 1"));
        assertEquals("Z1005", retried.finishCode);
        // With a limit of one, the second retry is refused with a "Too many tries" box.
        FaceSession limited = scan("--frames=blank", "--retry-limit=1", "--answers=ok,ok");
        assertTrue(limited.log.stream().anyMatch(l -> l.startsWith("box: Too many tries")));
        assertEquals("Z1005", limited.finishCode);
    }

    @Test
    public void closeBackAndLeavingTheAppEndTheScan() throws Exception {
        assertEquals("Z1008", scan("--press=close", "--answers=ok").finishCode);
        assertEquals("Z1008", scan("--press=back", "--answers=ok").finishCode);
        assertEquals("Z1008", scan("--press=pause-stop-resume").finishCode);
        // Cancelling the back prompt lets the scan go on to its normal finish.
        FaceSession stayed = scan("--press=back", "--answers=cancel");
        assertEquals("Z5120", stayed.finishCode);
    }

    @Test
    public void errorsEndTheScanWithTheirCodes() throws Exception {
        assertEquals("Z1002", scan("--camera-error=100").finishCode);
        assertEquals("Z1020", scan("--camera-error=101").finishCode);
        assertEquals("Z1021", scan("--camera-error=102").finishCode);
        assertEquals("Z1036", scan("--frames=truncated").finishCode);
        assertEquals("Z1023", scan("--no-oss").finishCode);
        // A bad key ends the scan before any file is stored.
        FaceSession badKey = scan("--bad-key");
        assertEquals("Z6003", badKey.finishCode);
        assertTrue(stored(badKey).isEmpty());
    }

    /**
     * A fragment without a camera container, used to make start-up fail.
     */
    public static class NoCameraFragment extends FaceSession.PrintingFragment {
        @Override public FrameLayout getCameraContainer() { return null; }
    }

    @Test
    public void cameraParamsAndAMissingCameraContainer() throws Exception {
        // Until the camera is configured, swaps it for a proxy that answers getCameraParams with
        // "params" and passes every other call to the real camera; the test then reads those
        // params from the saved camera config.
        FaceSession withParams = new FaceSession(Arrays.asList()) {
            @Override
            protected byte[] nextFrame() {
                CameraInterface real = FaceVerifyManager.instance.camera;
                if (!FaceVerifyManager.instance.cameraConfigured) {
                    FaceVerifyManager.instance.camera = (CameraInterface) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {CameraInterface.class},
                            (proxy, method, args) -> method.getName().equals("getCameraParams") ? "params" : method.invoke(real, args));
                }
                return super.nextFrame();
            }
        };
        assertEquals("Z5120", withParams.run().finishCode);
        assertEquals("params", ((ToygerCameraConfig) FaceVerifyManager.instance.configMap.get("camera_config")).cameraParams);
        FaceSession noCamera = new FaceSession(Arrays.asList()) {
            @Override
            protected void prepare(FaceVerifyManager manager) {
                // The container-less fragment makes init end with the init-failed code.
                manager.fragmentClass = NoCameraFragment.class;
                manager.setVerifyState(b.INIT);
            }
        };
        assertEquals(StatusCodes.CODE_INIT_FAILED, noCamera.run().finishCode);
    }

    @Test
    public void countdownTicksDownAndFinishes() throws Exception {
        final List<String> calls = new ArrayList<>();
        // A countdown from 2 should tick 2, 1, 0 and then finish.
        CountdownTimer timer = CountdownTimer.create(2, new CountdownTimer.CountdownListener() {
            @Override
            public void onTick(int seconds) {
                calls.add("tick " + seconds);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        });
        // Advances the main looper one second at a time, at most four steps, with a short real
        // pause between them, stopping once the timer marks itself cancelled.
        for (int n = 0; n < 4 && !timer.cancelled; n++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList("tick 2", "tick 1", "tick 0", "finish"), calls);
    }

    @Test
    public void lightSensorAndBackgroundExecutor() throws Exception {
        FaceSession session = scan("--light=321.5", "--background");
        assertTrue(session.log.contains("light level: 321.5"));
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // After the scan no sensor listener may stay registered.
        assertTrue(Shadows.shadowOf(sensors).getListeners().isEmpty());
        // The task must report running on the executor's thread, off the main thread.
        assertTrue(session.log.contains("background task on BackgroundExecutor, main thread: false"));
    }
}
