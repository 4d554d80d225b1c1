// Stand-in for the wish SDK's evidence service: records one item at a time, the screen (a
// device: a placeholder video file as long as the recording) with the voice through the voice
// engine stand-in, on its own thread, once the screen capture was granted; each recording is
// answered as a WishResponse. OooO0o is its thread's handler, OooO0o_2 its binder (the
// EvidenceBinder its caller binds to), OooO0OO releases it.
package com.alipay.wish.evidence;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.SystemClock;

import com.alipay.voice.api.IVoiceCallBack;
import com.alipay.voice.api.VoiceFacade;
import com.alipay.voice.api.VoiceResponse;
import com.alipay.wish.api.WishResponse;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import wishverify.EvidenceBinder;

public class EvidenceService extends Service {
    public Handler OooO0o;
    private HandlerThread thread;
    private volatile IVoiceCallBack callBack;
    private volatile boolean granted;
    private VoiceFacade voice;
    private String videoPath;
    private long startedAt;

    public static class OooO0o_2 extends Binder implements EvidenceBinder {
        public final EvidenceService this$0;

        OooO0o_2(EvidenceService service) {
            this$0 = service;
        }

        /** Takes the screen capture grant; true when it was granted. */
        public boolean grant(int resultCode, Intent data, IVoiceCallBack callBack) {
            this$0.callBack = callBack;
            this$0.granted = resultCode == Activity.RESULT_OK && data != null;
            return this$0.granted;
        }

        /** Stops the current recording, which is then answered. */
        public void OooO00o() {
            this$0.OooO0o.post(() -> this$0.stop(true));
        }

        /** Drops the current recording unanswered. */
        public void cancel() {
            this$0.OooO0o.post(() -> this$0.stop(false));
        }
    }

    public static void OooO0OO(EvidenceService service) {
        service.callBack = null;
        service.granted = false;
        service.OooO0o.post(() -> service.stop(false));
        service.thread.quitSafely();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread("EvidenceService");
        thread.start();
        OooO0o = new Handler(thread.getLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new OooO0o_2(this);
    }

    /** Starts recording the screen to videoPath and the voice to voicePath, dropping a recording
     * still running; runs on OooO0o. */
    public void start(final String videoPath, String voicePath) {
        if (!granted) {
            return;
        }
        stop(false);
        this.videoPath = videoPath;
        this.startedAt = SystemClock.uptimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("ext_params_file_path", voicePath);
        VoiceFacade.install(this);
        voice = new VoiceFacade(this);
        voice.startRecord(null, params, new IVoiceCallBack() {
            @Override
            public void onVoiceResponse(VoiceResponse response) {
                WishResponse wish = new WishResponse();
                wish.reason = response.reason;
                wish.msg = response.msg;
                wish.voiceContent = response.voiceContent;
                wish.evidenceContent = videoPath;
                IVoiceCallBack target = callBack;
                if (target != null) {
                    target.onVoiceResponse(wish);
                }
            }
        });
    }

    private void stop(boolean answer) {
        if (voice == null) {
            return;
        }
        String text = "screen recording, " + (SystemClock.uptimeMillis() - startedAt) + " ms\n";
        try (FileOutputStream out = new FileOutputStream(videoPath)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            answer = false;
        }
        if (answer) {
            voice.stopRecord();
        } else {
            voice.cancelRecord();
        }
        voice = null;
    }
}
