package wishverify;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.control.WishControlCallback;

import com.alipay.voice.api.IVoiceCallBack;
import com.alipay.voice.api.VoiceFacade;
import com.alipay.wish.evidence.EvidenceService;

/**
 * Records the items of a wish: each through its own VoiceFacade, or, with screen evidence, through
 * the evidence service, bound once the user granted the screen capture.
 */
public class WishRecorder {
    public final Context context;
    public final VerifyState verifyState;
    public final IVoiceCallBack voiceCallBack;
    public final boolean screenEvidence;
    public WishControlCallback controlCallback;
    public VoiceFacade voiceFacade;
    public EvidenceBinder evidenceBinder;
    /** Set once verification began; voice answers then only tell whether the files are ready. */
    public boolean verifyStarted;
    private int captureResultCode;
    private Intent captureData;
    private String firstVideoPath;
    private String firstVoicePath;

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            evidenceBinder = (EvidenceBinder) service;
            EvidenceService.OooO0o_2 binder = (EvidenceService.OooO0o_2) service;
            if (binder.grant(captureResultCode, captureData, voiceCallBack)) {
                verifyState.screenCaptureStarted = true;
                verifyState.readyToRecord = true;
                binder.this$0.OooO0o.post(new StartEvidenceRunnable(binder.this$0, firstVideoPath, firstVoicePath));
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            evidenceBinder = null;
            verifyState.readyToRecord = false;
        }
    };

    public WishRecorder(Context context, VerifyState verifyState, IVoiceCallBack voiceCallBack, boolean screenEvidence) {
        this.context = context;
        this.verifyState = verifyState;
        this.voiceCallBack = voiceCallBack;
        this.screenEvidence = screenEvidence;
        verifyState.readyToRecord = !screenEvidence;
    }

    /** Starts the screen capture the user granted; it records to the given files at once. */
    public void startScreenCapture(int resultCode, Intent data, String videoPath, String voicePath) {
        captureResultCode = resultCode;
        captureData = data;
        firstVideoPath = videoPath;
        firstVoicePath = voicePath;
        context.bindService(new Intent(context, EvidenceService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /** Drops the current recording unanswered. */
    public void cancelRecord() {
        verifyState.recording = false;
        if (voiceFacade != null) {
            voiceFacade.cancelRecord();
            voiceFacade = null;
        }
        if (evidenceBinder != null) {
            ((EvidenceService.OooO0o_2) evidenceBinder).cancel();
        }
    }
}
