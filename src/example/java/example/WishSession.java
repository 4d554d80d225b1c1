/*
 * Runs a face scan whose controller is a wish-recording fragment, playing both the user and the
 * devices on top of FaceSession. The constructor strips its own options before FaceSession parses
 * the rest, prepare installs the wish and voice configuration on the manager, and FaceSession then
 * calls onStep each step and nextFrame for each camera frame. These two share the recording state
 * (recordings, recording, recordStart, now), so lips move and the face changes only in step with
 * record and stop presses.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import app.callback.FaceScanActivity;
import app.codes.FaceVerifyManager;
import app.wish.WishVerifyFragment;

import com.alibaba.fastjson.JSON;
import com.alipay.face.api.IZimFragmentCallBack;
import com.alipay.face.config.VoiceConfig;
import com.alipay.face.config.WishConfig;
import com.alipay.voice.api.VoiceFacade;
import com.alipay.wish.api.IZimWishFragment;
import com.alipay.wish.evidence.EvidenceService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * A face scan with WishVerifyFragment as its controller, built on FaceSession (its options, the
 * camera, the verify answer, OSS, the box answers). It plays the user: presses record once the
 * fragment enables it, reads aloud (lips moving in the frames) for the hold time, presses stop;
 * and the devices: the voice engine's answers, the face that changes, the screen capture grant.
 * Options (besides FaceSession's): --wishes=WishConfig-JSON --voice-config=VoiceConfig-JSON
 * --voice=CODE,... (answer per recording, else Z7000) --hold=SECONDS,... (per recording, else 2)
 * --still=N,... (recordings, from 1, without lip movement) --face-change=N (another face from
 * one second into recording N) --screen (screen evidence) --refuse-screen --exit-at=N (close before recording N).
 */
public class WishSession extends FaceSession {
    /**
     * Two wishes, a read-aloud one and a question-and-answer one, each with two five-second items;
     * used unless --wishes is given.
     */
    static final String DEFAULT_WISHES = "{\"wishContent\":["
            + "{\"recognizeType\":\"readMode\",\"recognizeTypeName\":\"Deposit\",\"content\":["
            + "{\"question\":\"I deposit ten thousand yuan\",\"time\":5},{\"question\":\"I know the risks\",\"time\":5}]},"
            + "{\"recognizeType\":\"qaMode\",\"recognizeTypeName\":\"Confirm\",\"content\":["
            + "{\"question\":\"Is this your own money?\",\"answerTitle\":\"Yes\",\"time\":5},{\"question\":\"Do you agree?\",\"time\":5}]}]}";
    /**
     * Options handled here; faceOptions removes them so FaceSession sees only its own.
     */
    static final Set<String> OWN = new HashSet<>(Arrays.asList("--wishes", "--voice-config", "--voice", "--hold",
            "--still", "--face-change", "--screen", "--refuse-screen", "--exit-at"));
    String wishes = DEFAULT_WISHES;
    String voiceConfig;
    List<String> holds = new ArrayList<>();
    Set<String> still = new HashSet<>();
    /**
     * Recording number from which another face appears; 0 keeps the same face throughout.
     */
    int faceChange;
    boolean screen;
    boolean refuseScreen;
    /**
     * Recording number before which close is pressed; 0 means never, and it is set back to 0 once
     * used so close is pressed only once.
     */
    int exitAt;
    /**
     * Recordings started so far; the current recording's number, counted from 1, used to index
     * holds and still.
     */
    int recordings;
    /**
     * True from a started record press until stop is pressed or a message box appears.
     */
    boolean recording;
    int recordStart;
    int boxesAtStart;
    /**
     * Step time at which the record button was first seen enabled with no box shown; -1 while that
     * is not the case.
     */
    int enabledAt = -1;
    /**
     * Counts speaking frames so the lip offset alternates from one frame to the next.
     */
    int frameCount;
    /**
     * Time of the latest step, which nextFrame uses to time the face change within a recording.
     */
    int now;

    public WishSession(List<String> options) {
        super(faceOptions(options));
        // Sets seconds to 120 when the list has no entry equal to --seconds.
        if (!options.contains("--seconds")) {
            seconds = 120;
        }
        // VoiceFacade.answers is static, so answers left by an earlier session are dropped before
        // this session's are added.
        VoiceFacade.answers.clear();
        for (String option : options) {
            // Splits at the first '=' only; a bare flag such as --screen gets an empty value.
            String[] kv = option.split("=", 2);
            String value = kv.length > 1 ? kv[1] : "";
            switch (kv[0]) {
                case "--wishes": wishes = value; break;
                case "--voice-config": voiceConfig = value; break;
                case "--voice": VoiceFacade.answers.addAll(Arrays.asList(value.split(","))); break;
                // --hold=3,1.5 holds the first recording 3 s and the second 1.5 s; --voice and
                // --still take comma lists the same way.
                case "--hold": holds.addAll(Arrays.asList(value.split(","))); break;
                case "--still": still.addAll(Arrays.asList(value.split(","))); break;
                case "--face-change": faceChange = Integer.parseInt(value); break;
                case "--screen": screen = true; break;
                // Refusing the screen capture implies asking for it, so screen is turned on as
                // well.
                case "--refuse-screen": screen = true; refuseScreen = true; break;
                case "--exit-at": exitAt = Integer.parseInt(value); break;
                // Any other option belongs to FaceSession and reached it through faceOptions.
                default: break;
            }
        }
    }

    private static List<String> faceOptions(List<String> options) {
        List<String> face = new ArrayList<>();
        for (String option : options) {
            // Compares only the name before '=', so --hold=3 is kept out while FaceSession's
            // options pass through unchanged.
            if (!OWN.contains(option.split("=", 2)[0])) {
                face.add(option);
            }
        }
        return face;
    }

    /** Runs the session, then leaves the manager to a plain face scan again. */
    @Override
    public FaceSession run() throws Exception {
        try {
            return super.run();
        } finally {
            // FaceVerifyManager.instance is shared, so these fields are cleared even on failure;
            // otherwise a later plain face scan would still get them.
            FaceVerifyManager.instance.wishConfig = null;
            FaceVerifyManager.instance.voiceConfig = null;
            FaceVerifyManager.instance.resultActivityClass = null;
        }
    }

    @Override
    protected void prepare(FaceVerifyManager manager) throws Exception {
        WishConfig config = JSON.parseObject(wishes, WishConfig.class);
        if (screen) {
            // With --screen, any controlConfig from the wishes JSON is replaced by a new one that
            // only turns on screen evidence.
            config.controlConfig = new WishConfig.ControlConfig();
            config.controlConfig.screenEvidence = true;
            // The system's part of binding: the evidence service answers with its binder.
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, EvidenceService.class),
                    Robolectric.setupService(EvidenceService.class).onBind(null));
        }
        manager.wishConfig = config;
        manager.voiceConfig = voiceConfig == null ? null : JSON.parseObject(voiceConfig, VoiceConfig.class);
        manager.resultActivityClass = WishVerifyFragment.class;
        // PrintingWishFragment prints each wish callback and keeps the button state and box count
        // that onStep acts on.
        manager.fragmentClass = PrintingWishFragment.class;
    }

    /** The face (another one after the face change), its lips moving while the user reads aloud. */
    @Override
    protected byte[] nextFrame() {
        byte[] frame = frame("face");
        // With --face-change=2 the face stays the same until one second into recording 2, then
        // changes and stays changed for the rest of the run.
        boolean otherFace = faceChange > 0 && recordings >= faceChange && !(recording && recordings == faceChange && now - recordStart < 1000);
        boolean speaking = recording && !still.contains(String.valueOf(recordings));
        // Alternates +20 and -20 on successive speaking frames so the mouth area differs from
        // frame to frame; outside a recording, or in a --still one, it stays 0.
        int lips = speaking ? (frameCount++ % 2 == 0 ? 20 : -20) : 0;
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                // The face change brightens the upper half; the lips move in the bottom quarter,
                // across the middle half of the width.
                int add = y < HEIGHT / 2 ? (otherFace ? 40 : 0) : (y >= HEIGHT * 3 / 4 && x >= WIDTH / 4 && x < WIDTH * 3 / 4 ? lips : 0);
                // The offset is added to the unsigned pixel value and stored back as a byte.
                frame[y * WIDTH + x] = (byte) ((frame[y * WIDTH + x] & 0xff) + add);
            }
        }
        return frame;
    }

    @Override
    protected void onStep(ActivityController<FaceScanActivity> controller, int ms) throws Exception {
        PrintingWishFragment fragment = (PrintingWishFragment) controller.get().fragment;
        now = ms;
        // The scan asks for screen capture at the start, so at step 0 the request is answered
        // before any recording.
        if (ms == 0 && screen) {
            ShadowActivity.IntentForResult asked = shadowOf(controller.get()).getNextStartedActivityForResult();
            print("screen capture asked: " + (asked != null));
            // Pauses and resumes around the result so the activity goes through the same lifecycle
            // as when the system's capture dialog covers it.
            controller.pause();
            print(refuseScreen ? "screen capture refused" : "screen capture granted");
            // Refusal returns RESULT_CANCELED with no data; a grant returns RESULT_OK with an
            // intent carrying only an action.
            shadowOf(controller.get()).receiveResult(asked.intent, refuseScreen ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                    refuseScreen ? null : new Intent("screen-capture-token"));
            controller.resume();
        }
        // A message box shown since the recording began counts as the recording's end, so no stop
        // is pressed for it.
        if (recording && fragment.boxes > boxesAtStart) {
            recording = false;
        }
        // Nothing can be pressed while the button is disabled or a box is up; enabledAt resets so
        // the wait below starts again.
        if (!fragment.enabled || fragment.boxShown) {
            enabledAt = -1;
            return;
        }
        if (enabledAt < 0) {
            enabledAt = ms;
        }
        // Record is pressed 500 ms after the button is seen enabled: enabled at 3200 ms, the press
        // comes at the first step at or after 3700 ms.
        if (!recording && ms - enabledAt >= 500) {
            if (exitAt == recordings + 1) {
                exitAt = 0;
                print("press close");
                fragment.closeCallBack.onClose();
                return;
            }
            // startRecordWish may refuse; only a true answer counts as a recording and snapshots
            // the box count.
            boolean started = fragment.wishCallBack.startRecordWish();
            print("press record: " + started);
            if (started) {
                recording = true;
                recordings++;
                recordStart = ms;
                boxesAtStart = fragment.boxes;
            }
        } else if (recording && ms - recordStart >= hold() * 1000) {
            recording = false;
            print("press stop: " + fragment.wishCallBack.endRecordWish());
            enabledAt = ms;
        }
    }

    private double hold() {
        // recordings counts from 1, so recording N reads holds entry N-1; past the list it is 2 s,
        // so --hold=3 gives 3 s to the first and 2 s to the rest.
        return recordings <= holds.size() ? Double.parseDouble(holds.get(recordings - 1)) : 2;
    }

    /** The wish UI the SDK's caller hands in: prints every wish call, keeps the record button's callback. */
    public static class PrintingWishFragment extends PrintingFragment implements IZimWishFragment {
        /**
         * Set by the SDK; onStep presses record and stop through it.
         */
        IWishCallBack wishCallBack;
        boolean enabled;
        int boxes;

        @Override
        public boolean onMessageBoxShow(String title, String message, String okText, String cancelText, IZimFragmentCallBack.MessageBoxCallBack callBack) {
            // Counts each box before the usual printing, so onStep can tell that a box appeared
            // during a recording.
            boxes++;
            return super.onMessageBoxShow(title, message, okText, cancelText, callBack);
        }

        @Override public void setWishTriggerCallBack(IWishCallBack callBack) { this.wishCallBack = callBack; }

        @Override
        public void onWishContentUpdate(WishContent content) {
            for (Wish wish : content.getWishes()) {
                StringBuilder line = new StringBuilder("wish content: " + wish.getWishTitle() + " (" + wish.getWishMode().getType() + "):");
                for (Item item : wish.getContent()) {
                    line.append(" \"").append(item.getQuestion()).append("\" ").append(item.getTime()).append(" s;");
                }
                print(line.toString());
            }
        }

        @Override public void onWishStatusEnable() { enabled = true; print("status enable"); }
        @Override public void onWishStatusDisable() { enabled = false; print("status disable"); }
        @Override public void onWishVerify(int wishIndex) { print("wish verify " + wishIndex); }
        @Override public void onWishItemVerify(int itemIndex) { print("item verify " + itemIndex); }
        @Override public void onWishItemReset() { print("item reset"); }
        @Override public void onWishItemCompleted(int itemIndex) { print("item completed " + itemIndex); }
    }
}
