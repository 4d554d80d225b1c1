/*
 * Runs the OCR guide and photo pages under Robolectric as a scripted session. run parses options
 * into an OSS config, a photo and a few settings, sets the FaceVerifyManager singleton, builds the
 * guide page and plays each step against it. Step start captures the intent the guide starts and
 * builds the photo page by hand; use carries that page's result back to the guide and then waits
 * in awaitOutcome for what the upload leads to. The main looper only moves through idle, in 50 ms
 * slices with short real sleeps, so page timers fire and background threads get time. Every
 * printed line is also kept in log, and run returns the example so its log, finish code and
 * storage can be read.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.codes.FaceVerifyManager;

import com.alipay.face.config.OSSConfig;
import com.alipay.face.network.model.NetworkEnv;
import com.alipay.face.ui.OcrGuideBaseActivity;
import com.alipay.face.ui.OcrTakePhotoActivity;
import com.alipay.face.ui.overlay.CommAlertOverlay;
import com.alipay.face.ui.overlay.OcrIdentityNetErrorOverlay;
import com.xingchuangbo.voice.R;

import faceverify.t;
import faceverify.u;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * ./start ocr [options] STEP...: the OCR guide page and photo page under Robolectric. The example
 * plays the SDK's caller (OSS config, token, finish callback), the camera (the image file in front
 * of the lens), the OCR server's answer, the OSS storage folder and the user, who does the steps in
 * order: start, toggle, shoot, auto (waits for the page's auto capture), retake, use, confirm, ok,
 * cancel, net-cancel, close, back, wait=MS (real time). Options: --photo=FILE --ocr=success:NAME:NUMBER|
 * error:CODE|server:CODE --bad-key --offline (the storage can't be reached) --auto=MS (the photo page
 * captures by itself after MS).
 */
@RunWith(RobolectricTestRunner.class)
public class OcrExample {
    /**
     * Every line print writes, in order, so a caller of run(List) can check the whole session
     * after it returns.
     */
    public final List<String> log = new ArrayList<>();
    /**
     * Null until the SDK calls retCallback; awaitOutcome stops waiting as soon as it is set.
     */
    public String finishCode;
    /**
     * Temporary folder used as the OSS endpoint; it holds the accesskeys file and whatever the
     * upload writes.
     */
    public File storage;
    OcrGuideBaseActivity guide;
    /**
     * Null until a start step succeeds; the steps that act on the photo page read it through this
     * controller.
     */
    ActivityController<OcrTakePhotoActivity> photoPage;
    /**
     * The intent the guide started, kept so the photo page's result can be handed back to the
     * guide as the answer to that same request.
     */
    Intent photoIntent;
    /**
     * Delay in ms passed to the guide as the autoCaptureMs extra, 0 unless --auto is set; the auto
     * step idles this long plus 100 ms.
     */
    long autoCapture;

    @Test
    public void run() throws Exception {
        run(Launcher.args());
    }

    void print(String line) {
        log.add(line);
        System.out.println(line);
    }

    public OcrExample run(List<String> args) throws Exception {
        storage = Files.createTempDirectory("oss").toFile();
        // The key pair written here matches the config below, so --bad-key, which swaps in a
        // different id, no longer matches the file.
        Files.write(new File(storage, "accesskeys").toPath(), "AK-example SK-example\n".getBytes(StandardCharsets.UTF_8));
        OSSConfig oss = new OSSConfig();
        oss.OssEndPoint = storage.getPath();
        oss.AccessKeyId = "AK-example";
        oss.AccessKeySecret = "SK-example";
        oss.SecurityToken = "token";
        oss.BucketName = "ocr";
        oss.FileNamePrefix = "zim7";
        byte[] photo = null;
        List<String> steps = new ArrayList<>();
        for (String arg : args) {
            // Limit 2 keeps any '=' inside the value; unknown arguments starting with -- are
            // rejected, and every other argument becomes a step in its given order.
            String[] kv = arg.split("=", 2);
            switch (kv[0]) {
                case "--photo": photo = Files.readAllBytes(new File(kv[1]).toPath()); break;
                case "--ocr": ((u) t.a).ocrAnswer = kv[1]; break;
                case "--bad-key": oss.AccessKeyId = "AK-unknown"; break;
                case "--offline": oss.OssEndPoint = new File(storage, "unreachable").getPath(); break;
                case "--auto": autoCapture = Long.parseLong(kv[1]); break;
                default:
                    if (arg.startsWith("--")) {
                        throw new IllegalArgumentException("unknown option " + arg);
                    }
                    steps.add(arg);
            }
        }
        // The manager's fields are set before the guide page is built, so the pages find the
        // config, token and finish callback from their first lifecycle call.
        FaceVerifyManager manager = FaceVerifyManager.instance;
        manager.ossConfig = oss;
        manager.token = "zim7";
        manager.networkEnv = new NetworkEnv();
        manager.retCallback = (code, message) -> {
            finishCode = code;
            print("finish: " + code);
        };
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OcrGuideBaseActivity.class);
        guide = Robolectric.buildActivity(OcrGuideBaseActivity.class, intent.putExtra("autoCaptureMs", autoCapture)).setup().get();
        print("guide page shown");
        for (String step : steps) {
            print("> " + step);
            step(step, photo);
            // Each step is followed by 100 ms of looper time, so posted work and short timers
            // settle before the next step.
            idle(100);
        }
        if (guide.isFinishing()) {
            print("guide page finished");
        }
        return this;
    }

    private void step(String step, byte[] photo) throws Exception {
        OcrTakePhotoActivity page = photoPage == null ? null : photoPage.get();
        if (step.startsWith("wait=")) {
            // The pages read the wall clock: the wait is a real one.
            long ms = Long.parseLong(step.substring(5));
            // The real sleep is followed by the same amount of looper time, so both the wall clock
            // and the main looper's clock move forward by ms.
            Thread.sleep(ms);
            idle(ms);
            return;
        }
        switch (step) {
            case "start":
                guide.findViewById(R.id.ocr_start).performClick();
                // getNextStartedActivity returns and removes the oldest started intent; null means
                // the click started nothing.
                Intent started = shadowOf(guide).getNextStartedActivity();
                if (started == null) {
                    print("click dropped");
                    return;
                }
                photoIntent = started;
                photoPage = Robolectric.buildActivity(OcrTakePhotoActivity.class, started).setup();
                photoPage.get().OooO0o.setScene(photo);
                print("photo page shown");
                return;
            case "toggle":
                page.findViewById(R.id.ocr_toggle).performClick();
                ImageView icon = page.findViewById(R.id.ocr_toggle);
                print("toggle " + page.OooOO0O + ", camera torch " + page.OooO0o.isTorchOn() + ", icon "
                        + page.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()));
                return;
            case "shoot":
            case "auto":
                if (step.equals("shoot")) {
                    // The shutter state is read right after the click, before any looper time,
                    // then 100 ms runs so the capture can complete.
                    page.findViewById(R.id.ocr_shutter).performClick();
                    print("shutter enabled " + page.findViewById(R.id.ocr_shutter).isEnabled());
                    idle(100);
                } else {
                    // With --auto=1500 this runs 1600 ms of looper time, 32 slices of 50 ms, long
                    // enough for the page's own timer to fire.
                    idle(autoCapture + 100);
                }
                // A null OooO0oo means no cropped photo exists yet, so the sizes below cannot be
                // read.
                if (page.OooO0oo == null) {
                    print("no photo taken");
                    return;
                }
                View mask = page.findViewById(R.id.ocr_rect_mask);
                print("photo " + page.OooO0oO.getWidth() + "x" + page.OooO0oO.getHeight() + " under a "
                        + mask.getWidth() + "x" + mask.getHeight() + " mask, cropped " + page.OooO0oo.getWidth() + "x"
                        + page.OooO0oo.getHeight() + ", confirm view shown "
                        + (page.findViewById(R.id.ocr_confirm_panel).getVisibility() == View.VISIBLE));
                return;
            case "retake":
                page.findViewById(R.id.ocr_retake).performClick();
                print("camera view shown " + (page.findViewById(R.id.ocr_shoot_panel).getVisibility() == View.VISIBLE)
                        + ", shutter enabled " + page.findViewById(R.id.ocr_shutter).isEnabled());
                return;
            case "use":
                page.findViewById(R.id.ocr_use).performClick();
                ShadowActivity shadow = shadowOf(page);
                print("photo page finished " + page.isFinishing() + ", result " + (shadow.getResultCode() == Activity.RESULT_OK ? "OK" : "cancelled"));
                // Robolectric does not pass an activity's result back to its caller by itself, so
                // the code and data are delivered to the guide here, matched by the intent that
                // started the page.
                shadowOf(guide).receiveResult(photoIntent, shadow.getResultCode(), shadow.getResultIntent());
                photoPage.pause().stop().destroy();
                awaitOutcome();
                return;
            case "confirm":
                guide.findViewById(R.id.ocr_confirm).performClick();
                printAlert();
                return;
            case "ok":
            case "cancel":
                // ok clicks the alert's confirm view and cancel its cancel view; an activity
                // started by either is then shown with the OCR name and number the manager holds.
                CommAlertOverlay alert = guide.findViewById(R.id.ocr_alert);
                (step.equals("ok") ? alert.confirm : alert.cancel).performClick();
                printAlert();
                Intent next = shadowOf(guide).getNextStartedActivity();
                if (next != null) {
                    print("started " + next.getComponent().getClassName() + " with OCR info "
                            + FaceVerifyManager.instance.ocrInfo.name + " " + FaceVerifyManager.instance.ocrInfo.num);
                }
                return;
            case "net-cancel":
                ((OcrIdentityNetErrorOverlay) guide.findViewById(R.id.ocr_net_error)).cancel.performClick();
                return;
            case "close":
                guide.findViewById(R.id.ocr_close).performClick();
                printAlert();
                return;
            case "back":
                guide.findViewById(R.id.ocr_back).performClick();
                printAlert();
                return;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** The upload runs on its own thread: waits up to five seconds for what it leads to. */
    private void awaitOutcome() {
        TextView result = guide.findViewById(R.id.ocr_result);
        View netError = guide.findViewById(R.id.ocr_net_error);
        // Stops at the first of three outcomes: text in the result view, the net error view shown,
        // or a finish code. At most 100 rounds of idle(50) run, each 50 ms of looper time with 10
        // ms of real sleep, so the looper clock moves up to 5 s.
        for (int n = 0; n < 100 && result.length() == 0 && netError.getVisibility() != View.VISIBLE && finishCode == null; n++) {
            idle(50);
        }
        // Lists what the upload left in the storage folder, with an empty prefix, through print so
        // it also lands in log.
        FaceSession.printStored(storage, "", this::print);
        if (result.length() > 0) {
            print("OCR result shown: " + result.getText().toString().replace('\n', ' '));
        }
        if (netError.getVisibility() == View.VISIBLE) {
            print("net error shown");
        }
    }

    private void printAlert() {
        print("alert shown " + (guide.findViewById(R.id.ocr_alert).getVisibility() == View.VISIBLE));
    }

    private static void idle(long ms) {
        // Rounds up to whole 50 ms slices: ms=120 runs slices at 0, 50 and 100, so 150 ms; ms=0
        // runs none. Each slice sleeps 10 ms of real time so other threads can post results.
        for (long done = 0; done < ms; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
        // A last idle runs any task already due without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
