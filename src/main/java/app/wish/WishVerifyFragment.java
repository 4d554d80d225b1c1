/*
 * Runs a multi-step spoken confirmation on top of the face scan: while the same face stays in
 * view, the user records each item of each configured wish in turn, either as plain voice or as
 * screen-plus-voice evidence. attach creates the cache directory and the WishRecorder, deliver
 * supplies the control callback, and init turns the WishConfig into a WishContent and selects the
 * first item. onFaceTips gates recording through recordingEnabled and runnables posted on the
 * shared handler. startRecordWish and endRecordWish frame one timed item, and onVoiceResponse
 * judges the result; both call advanceItem, which walks the items and wishes and ends in
 * finishVerify. During network verification addUploadFiles waits on voiceLock, queues the voice
 * files and records file ids, and uploadEvidence then uploads the videos, with finishRunnable
 * ending the flow once voiceState allows.
 */
package app.wish;

import upload.OssUploader;

import app.codes.StatusCodes;

import app.callback.ResultDeliverer;
import app.callback.FaceScanController;

import app.util2.CodecUtils;
import app.util2.CountdownTimer;
import app.util2.DirectoryUtils;

import app.control.WishControlCallback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.face.api.IZimFragment;
import com.alipay.face.api.IZimFragmentCallBack;
import com.alipay.face.config.OSSConfig;
import com.alipay.face.config.VoiceConfig;
import com.alipay.face.config.WishConfig;
import com.alipay.face.log.RecordLevel;
import com.alipay.face.log.RecordService;
import com.alipay.face.network.model.ValidateParams;
import com.alipay.voice.api.IVoiceCallBack;
import com.alipay.voice.api.VoiceFacade;
import com.alipay.voice.api.VoiceResponse;
import com.alipay.wish.api.IZimWishFragment;
import com.alipay.wish.api.WishResponse;
import com.alipay.wish.evidence.EvidenceService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.res.WishStrings;

import wishverify.WishFiles;
import wishverify.WishRecorder;
import wishverify.StartEvidenceRunnable;
import wishverify.EvidenceBinder;
import wishverify.VoiceState;
import wishverify.VerifyState;

/**
 * 动账单
 *
 */
public class WishVerifyFragment extends FaceScanController implements IVoiceCallBack, IZimWishFragment.IWishCallBack, ResultDeliverer {

    /**
     * Supplied through deliver. init ends the flow with Z7001 while it is still null, and several
     * methods such as onFaceTips, startCountdown and finishVerify call it without a null check.
     */
    public WishControlCallback wishControl;

    /**
     * Cast from zimFragment in attach and used by init (onWishContentUpdate), so attach has to run
     * before init. Every progress signal goes to it: item verify, completion, reset, enable or
     * disable, and timer ticks.
     */
    public IZimWishFragment wishFragment;

    public WishVerifyFragment() {
        // Logging only; the real setup happens in attach, deliver and init.
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "wishBegin");
    }

    /**
     * 是否已经跳转过系统录屏请求
     */
    public boolean activityResultReceived = false;


    /**
     * verifyState holds the per-item flags: recording, recordEnded, itemPassed, face id and lip
     * movement time. It is also passed to the WishRecorder constructor in attach. voiceState
     * collects the accepted responses and the verify, evidence and readiness flags read by
     * finishRunnable, sendErrorMessage and onDestroy.
     */
    public VerifyState verifyState = new VerifyState();
    public VoiceState voiceState = new VoiceState();

    /**
     * 动账单文件夹.
     */
    public String wishDir = null;

    /**
     * Set by resetWish and advanceItem to the wish at currentWishIndex. It must be set before any
     * recording callback reads it.
     */
    public IZimWishFragment.Wish currentWish;

    /**
     * Items of currentWish. currentItemIndex runs from 0 to size(), and size() means every item of
     * the last wish is done, which is why several log reads clamp the index with Math.min.
     */
    public List<IZimWishFragment.Item> currentItems;

    /**
     * 动账单录制工具
     */
    public WishRecorder recorder;

    /**
     * 动账单数据实体
     */
    public IZimWishFragment.WishContent wishContent;

    /**
     * 标识当前可以录制
     */
    public boolean recordingEnabled = false;

    /**
     * Fetched lazily on the first resume that needs screen capture, then kept for later resumes.
     */
    public MediaProjectionManager projectionManager;

    /**
     * Guards the wait in addUploadFiles and the notifyAll in onVoiceResponse.
     */
    public Object voiceLock = new Object();

    /**
     * 当前录制的第几个动账单
     */
    public int currentWishIndex = 0;

    /**
     * 当前动账单的第几个按钮
     */
    public int currentItemIndex = 0;

    /**
     * 倒计时
     */
    public CountdownTimer countdown;

    /**
     * Filled by addUploadFiles and read by buildValidateParams. Nothing in this class clears them,
     * so a second upload appends to the ids of the first.
     */
    public final List<String> voiceFileIds = new ArrayList<>();
    /**
     * One id per WishResponse seen in addUploadFiles. A non-empty list is what makes
     * uploadEvidence upload videos, and what lets sendErrorMessage treat CODE_5120 as success.
     */
    public final List<String> videoFileIds = new ArrayList<>();

    //检查动作一致性后执行
    public Runnable abortRunnable = new Runnable() {

        @Override
        public void run() {

            // Stops a running countdown so its timeout can no longer fire for the discarded
            // recording.
            if (null != countdown) {
                countdown.cancel();
                countdown = null;
            }
            // Cancels the recording, disables recording in the view and restarts from wish 0, item
            // 0, deleting the files. The face-change dialog appears only when onFaceTips found
            // progress: an item already passed (currentItemIndex > 0) or a recording running.
            recorder.cancelRecord();
            wishFragment.onWishStatusDisable();
            resetWish();
            if (verifyState.showFaceChangeError) {
                showError("Z7012");
            }
        }
    };

    //延迟一定时间后执行
    public Runnable enableRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 500 ms after the face status becomes usable. If onFaceTips sees a bad status
            // before then, it removes this runnable and the view is never enabled.
            wishFragment.onWishStatusEnable();
        }
    };


    public Runnable finishRunnable = new Runnable() {
        public void run() {
            // Posted after the evidence upload finishes and when sendErrorMessage accepts
            // CODE_5120. Each post is preceded by removeCallbacks, so at most one is pending, and
            // it finishes only when voiceState.canFinish holds at run time.
            if (voiceState.canFinish()) {
                finishWithCode(StatusCodes.CODE_5120);
            }
        }
    };

    @Override
    public void init(IZimFragment views, Activity activity) {
        super.init(views, activity);
        // Without a control callback the flow cannot read its configs, so it ends at once with
        // Z7001.
        if (null == wishControl) {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "wishLifeCycle", "type", "wishControlCallback null");
            finishWithCode("Z7001");
            return;
        }

        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "wishLifeCycle", "type", "onViewAttach");

        //转换配置到动账单样式对象
        if (wishControl.getWishConfig() != null) {
            // Each configured WishContent becomes one Wish, titled from recognizeTypeName. An
            // empty or unlisted recognizeType makes no setWishMode call.
            List<WishConfig.WishContent> config_wishContent = wishControl.getWishConfig().wishContent;
            IZimWishFragment.WishContent cache_wishContent = null;
            // When the config's wishContent list is null, cache_wishContent stays null and is
            // still stored and passed to the view.
            if (config_wishContent != null) {

                cache_wishContent = new IZimWishFragment.WishContent();

                List<IZimWishFragment.Wish> wishes = new ArrayList<IZimWishFragment.Wish>();

                cache_wishContent.setWishes(wishes);

                for (WishConfig.WishContent one_config_wishContent : config_wishContent) {
                    IZimWishFragment.Wish cache_wish = new IZimWishFragment.Wish();
                    cache_wish.setWishTitle(one_config_wishContent.recognizeTypeName);

                    if (!TextUtils.isEmpty(one_config_wishContent.recognizeType)) {
                        switch (one_config_wishContent.recognizeType) {

                            case "readMode":
                            {
                                cache_wish.setWishMode(IZimWishFragment.WishMode.FOLLOW_READ_MODE);
                                break;
                            }

                            case "codeMode":
                            {
                                cache_wish.setWishMode(IZimWishFragment.WishMode.CODE_MODE);
                                break;
                            }

                            case "qaMode":
                            {
                                cache_wish.setWishMode(IZimWishFragment.WishMode.QA_MODE);
                                break;
                            }

                            case "registerMode":
                            {
                                cache_wish.setWishMode(IZimWishFragment.WishMode.REGISTER_MODE);
                                break;
                            }
                        }
                    }

                    List<IZimWishFragment.Item> cache_items = new ArrayList<IZimWishFragment.Item>();

                    // Items keep the config order. Their time value later sets both the countdown
                    // length in startCountdown and the number in the Z7013 timeout message.
                    for (WishConfig.WishItem one_config_item : one_config_wishContent.content) {
                        IZimWishFragment.Item cache_one_item = new IZimWishFragment.Item();
                        cache_one_item.setAnswerType(one_config_item.answerType)
                                .setQuestion(one_config_item.question)
                                .setAnswerTitle(one_config_item.answerTitle)
                                .setTime(one_config_item.time);

                        cache_items.add(cache_one_item);
                    }

                    cache_wish.setContent(cache_items);
                    wishes.add(cache_wish);

                }
            }
            this.wishContent = cache_wishContent;
            wishFragment.onWishContentUpdate(cache_wishContent);
            // resetWish reads the first wish of wishContent, so at least one wish must be
            // configured here.
            resetWish();
        }
    }

    @Override
    public void deliver(WishControlCallback controlCallback) {
        // May run before or after attach; whichever comes second hands the callback to
        // the recorder.
        this.wishControl = controlCallback;
        if (recorder != null) {
            recorder.controlCallback = controlCallback;
        }
    }

    @Override
    public void attach(IZimFragment views, Activity activity) {
        super.attach(views, activity);
        // The attached view must implement IZimWishFragment. Registering this class as the trigger
        // callback lets the view call the IWishCallBack methods here.
        wishFragment = (IZimWishFragment) zimFragment;
        wishFragment.setWishTriggerCallBack(this);
        String wish_path = null;
        if (null != activity) {
            // Recordings live in a ZLZWish folder under the app cache dir. A failed mkdir leaves
            // wishDir null and the flow finishes with Z7001.
            wish_path = activity.getCacheDir().getAbsolutePath() + File.separator + "ZLZWish";
            File wish_dir = new File(wish_path);
            if (!wish_dir.exists() && !wish_dir.mkdir()) {
                wish_path = null;
            }
        }
        wishDir = wish_path;

        if (TextUtils.isEmpty(wishDir)) {
            this.finishWithCode("Z7001");
        } else {
            // Files left from an earlier run are deleted before anything is recorded.
            DirectoryUtils.clearDirectory(wishDir);
        }

        // isScreenEvidenceEnabled reads wishControl; before deliver has run it is off, and init
        // then ends the flow with Z7001.
        recorder = new WishRecorder(activity, verifyState, this, this.isScreenEvidenceEnabled());
        //控件绑定成功
        if (null != wishControl) {
            // If deliver already ran, the callback is handed over now; otherwise deliver does it
            // when it arrives.
            recorder.controlCallback = wishControl;
        }
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "wishLifeCycle", "type", "onCreate");
    }

    @Override
    public void addUploadFiles(byte[] ticket, OSSConfig ossConfig) {
        // Without an OSS config, neither these voice files nor the base class's files are queued.
        if (ossConfig == null) {
            return;
        }
        List<VoiceResponse> list = voiceState.responses;
        if (list != null) {
            // Waits up to 20 seconds for onVoiceResponse to mark the voice files ready and call
            // notifyAll. A timeout or an interrupt just goes on with whatever responses exist.
            synchronized (voiceLock) {
                if (!voiceState.isVoiceReady()) {
                    RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "wishLifeCycle", "type", "generateOSSContent wait");
                    try {
                        voiceLock.wait(20 * 1000);
                    } catch (InterruptedException e) {
                    }
                    RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "wishLifeCycle", "type", "generateOSSContent wait end");
                }
            }

            // The response index names both files. With prefix p and bucket b, response 1 gives id
            // /b/p_wish_voice_1.wav and, if it is a WishResponse, id /b/p_wish_video_1.mp4. Voice
            // files are queued here; the video only gets its id now and is uploaded later by
            // uploadEvidence.
            for (int i = 0; i < list.size(); ++i) {
                VoiceResponse item = list.get(i);
                if (item instanceof WishResponse) {
                    String wishVideoName = ossConfig.FileNamePrefix + "_wish_video_" + i + ".mp4";
                    videoFileIds.add("/" + ossConfig.BucketName + "/" + wishVideoName);
                }
                String wishVoiceName = ossConfig.FileNamePrefix + "_wish_voice_" + i + ".wav";
                byte[] wishVoiceContent = CodecUtils.readFileBytes(item.voiceContent);
                OssUploader.getInstance().addTask(6, ossConfig.BucketName, wishVoiceName, wishVoiceContent);
                voiceFileIds.add("/" + ossConfig.BucketName + "/" + wishVoiceName);
            }
        }
        super.addUploadFiles(ticket, ossConfig);
    }

    @Override
    public ValidateParams buildValidateParams() {
        // Adds the ids gathered in addUploadFiles to the base params, so it carries ids only when
        // addUploadFiles ran first.
        ValidateParams params = super.buildValidateParams();
        params.setVoiceAudioFileIds(voiceFileIds)
                .setScreenVideoFileIds(videoFileIds);
        return params;
    }

    @Override
    public IZimFragment.ICloseCallBack createCloseCallBack() {
        return new IZimFragment.ICloseCallBack() {
            @Override
            public void onClose() {
                // Closing asks for confirmation through the exit dialog instead of finishing
                // directly.
                WishVerifyFragment.this.showExitDialog();
            }
        };
    }

    @Override
    public String getStatusText(int status) {
        switch (status) {
            case 0:
            // Statuses 0 and 17 show the wish-specific face tip; every other status falls through
            // to the base text.
            case 17:
                return this.getResString(WishStrings.FACE_TIP_TEXT);
            default:
                return super.getStatusText(status);
        }
    }

    @Override
    public void onUploadFinished(int uploadVideoTaskCount, int uploadedTaskCount) {
        // Any shortfall ends the flow with CODE_1012. For example, 3 tasks with 2 uploaded is
        // refused; only a full count reaches the base handling.
        if (uploadVideoTaskCount != uploadedTaskCount) {
            finishWithCode(StatusCodes.CODE_1012);
        } else {
            super.onUploadFinished(uploadVideoTaskCount, uploadedTaskCount);
        }
    }

    @Override
    public void startNetVerify(boolean allowRetry) {
        super.startNetVerify(allowRetry);
        // The evidence video upload starts once the base verification call returns.
        uploadEvidence();
    }

    // 动账单流程不使用进度计时器
    @Override
    public void startProgressTimer() {

    }

    @Override
    public void sendErrorMessage(String aliErrorCode, String aliErrorMessage) {
        // CODE_5120 is not passed on while evidence is pending and video ids exist. Instead verify
        // success is recorded and finishRunnable is reposted, and it finishes with CODE_5120 once
        // canFinish holds.
        if (StatusCodes.CODE_5120.equals(aliErrorCode) && !voiceState.canFinish() && videoFileIds.size() > 0) {
            voiceState.setVerifySuccess(true);
            handler.removeCallbacks(finishRunnable);
            handler.post(finishRunnable);
        } else {
            super.sendErrorMessage(aliErrorCode, aliErrorMessage);
        }
    }

    /**
     * 处理人脸提示, 检查人脸一致性并控制录制可用状态.
     *
     * @param status_verify 状态码
     */
    @Override
    public void onFaceTips(int status_verify, int action_left_times, Bundle bundle) {
        super.onFaceTips(status_verify, action_left_times, bundle);
        //动作一致性检验
        if (null != bundle) {
            // Lip movement is stored once per recording. startRecordWish resets lipMovementTime to
            // -1, so every item needs fresh movement, and onVoiceResponse turns a response into
            // Z7009 when none was seen.
            if (verifyState.lipMovementTime <= 0 && bundle.getBoolean("lipMovement")) {
                verifyState.markLipMovement();
            }

            // A missing faceID reads as -1. While the stored id is -1 the incoming id is only
            // stored; after that, any different id aborts. For example, ids 5, 5, 7 abort on the
            // third call and store 7.
            int verify_face_id = bundle.getInt("faceID", -1);
            //首次只记录人脸ID
            if (verifyState.faceId != -1) {
                if (verifyState.faceId != verify_face_id) {
                    wishControl.setRecordingActive(false);
                    recordingEnabled = false;
                    // The dialog is shown only if progress would be lost: an item already passed
                    // or a recording running.
                    verifyState.showFaceChangeError = (currentItemIndex > 0 || verifyState.recording);
                    handler.removeCallbacks(abortRunnable);
                    handler.removeCallbacks(enableRunnable);
                    // Both pending runnables are removed first, so an earlier enable cannot fire
                    // after this abort.
                    handler.post(abortRunnable);
                    verifyState.faceId = verify_face_id;
                    return;
                }

            } else {
                verifyState.faceId = verify_face_id;
            }
        }
        // Only transitions act. A usable status while disabled enables the view after 500 ms. A
        // bad status while enabled disables at once and aborts after 200 ms, and each transition
        // cancels the other's pending runnable.
        if (isVerifyCode(status_verify)) {
            if (!recordingEnabled) {
                recordingEnabled = true;
                handler.removeCallbacks(abortRunnable);
                handler.removeCallbacks(enableRunnable);
                handler.postDelayed(enableRunnable, 500);
            }
        } else {
            if (recordingEnabled) {
                wishControl.setRecordingActive(false);
                verifyState.showFaceChangeError = (currentItemIndex > 0 || verifyState.recording);
                recordingEnabled = false;
                handler.removeCallbacks(abortRunnable);
                handler.removeCallbacks(enableRunnable);
                handler.postDelayed(abortRunnable, 200);
            }
        }
    }

    /**
     * 判断当前状态码是否正常.
     *
     * @param status 状态码
     * @return 是否可以录制
     */
    private boolean isVerifyCode(int status) {
        // Outside STATE_INIT, for example after onPause, no status allows recording. Otherwise
        // only 12, 17, 0 and 10 do.
        if (state != FaceScanController.STATE_INIT) {
            return false;
        }
        switch (status) {
            case 12:
            case 17:
            case 0:
            case 10:
                return true;
        }
        return false;
    }


    /**
     * 处理语音录制结果.
     */
    @Override
    public void onVoiceResponse(final VoiceResponse voiceResponse) {
        // Responses may come from another thread. They are reposted at the front of the main
        // queue, so the state below is changed on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    onVoiceResponse(voiceResponse);
                }
            });
            return;
        }

        if (null == voiceResponse) {
            return;
        }

        // Z7001 responses are dropped and Z7015 keeps its reason. Any other response with no lip
        // movement since the recording began is rewritten to Z7009, even one that would have been
        // Z7000.
        if ("Z7001".equals(voiceResponse.reason)) {
            return;
        } else if ("Z7015".equals(voiceResponse.reason)) {

        } else if (verifyState.lipMovementTime <= 0) {
            voiceResponse.reason = "Z7009";
        }

        //证据采集部分
        if (voiceResponse.reason != null && !"Z7014".equals(voiceResponse.reason)) {
            boolean voiceResult = false;
            // Once verification has started, a response only reports whether the voice files are
            // ready. Any msg other than Z7010 marks them ready, wakes the thread waiting in
            // addUploadFiles and returns without advancing. Z7010 marks them not ready and falls
            // through to the item check below.
            if (recorder.verifyStarted) {

                if ("Z7010".equals(voiceResponse.msg)) {
                    voiceState.setVoiceReady(false);
                } else {
                    voiceState.setVoiceReady(true);
                    synchronized (voiceLock) {
                        if (voiceState.isVoiceReady()) {
                            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "wishLifeCycle", "type", "CanGotoVerify");
                            voiceLock.notifyAll();
                        }
                    }
                    return;
                }
            }

            // Z7000 marks the item passed. Otherwise itemPassed keeps its value, which
            // startRecordWish cleared at the start of this recording.
            if ("Z7000".equals(voiceResponse.reason)) {
                voiceResult = verifyState.itemPassed = true;
            }

            voiceResult = verifyState.itemPassed;

            if (voiceResult) {
                // Accepted responses are appended in order, so their positions become the file
                // indexes in addUploadFiles and uploadEvidence.
                voiceState.addResponse(voiceResponse);
                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "recordFinish"
                        , "type", currentWish.getWishMode().getType()
                        , "taskName", currentItems.get(currentItemIndex).getQuestion()
                        , "taskIndex", currentWishIndex + "|" + currentItemIndex
                        , "recordSize", String.valueOf(voiceState.responses.size())
                        , "isSuccess", String.valueOf(true));
                // Advances only if endRecordWish has already set recordEnded. Whichever of the two
                // calls comes last performs the advance.
                advanceItem();
            } else {
                // The index is not changed, so after the dialog the same item can be recorded
                // again.
                showError(voiceResponse.reason);
                wishFragment.onWishItemReset();
            }
        } else {
            // A null reason or Z7014 ends the flow with Z7001.
            finishWithCode("Z7001");
        }
    }

    /**
     * 开始录制.
     *
     * @return 动账单录制状态
     */
    @Override
    public boolean startRecordWish() {
        // Refused until onFaceTips has enabled recording.
        if (!recordingEnabled) {
            return false;
        }
        //当前项未全部完成时才可录制
        if (currentItemIndex != currentItems.size()) {
            // Needs readyToRecord with no recording running, or evidenceStopped set by the
            // previous screen-evidence stop in endRecordWish.
            if ((verifyState.readyToRecord && !verifyState.recording) || verifyState.evidenceStopped) {
                // Both paths are built from the same wish and item indexes, the same ones
                // onActivityResult uses for screen capture.
                String voicePath = WishFiles.buildPath(wishDir, currentWishIndex, currentItemIndex, "wav");
                String videoPath = WishFiles.buildPath(wishDir, currentWishIndex, currentItemIndex, "mp4");
                VerifyState recordState = recorder.verifyState;
                // Flags are cleared before starting, so this item passes only on its own Z7000
                // response and its own lip movement.
                recordState.recording = true;
                recordState.recordEnded = false;
                recordState.itemPassed = false;
                recordState.lipMovementTime = -1L;
                recordState.startRecording();
                // With screen evidence, recording starts on the evidence service's handler, and
                // only when canStartEvidence holds and the service is bound.
                if (recorder.screenEvidence) {
                    if (recorder.verifyState.canStartEvidence()) {
                        EvidenceBinder binder = recorder.evidenceBinder;
                        if (binder != null) {
                            EvidenceService service = ((EvidenceService.OooO0o_2) binder).this$0;
                            Handler evidenceHandler = service.OooO0o;
                            if (evidenceHandler != null) {
                                evidenceHandler.post(new StartEvidenceRunnable(service, videoPath, voicePath));
                            }
                        }
                    }
                } else {
                    // Without screen evidence, a new VoiceFacade records audio. Without a coll
                    // config the params map stays empty and no file path is passed.
                    VoiceFacade.install(recorder.context);
                    recorder.voiceFacade = new VoiceFacade(recorder.context);
                    VoiceConfig voiceConfig = recorder.controlCallback.getVoiceConfig();
                    Map<String, String> params = new HashMap<>();
                    if (voiceConfig != null && voiceConfig.getColl() != null) {
                        params.put("ext_params_channel_count", String.valueOf(voiceConfig.getColl().channelNum));
                        params.put("ext_params_sample_rate", String.valueOf(voiceConfig.getColl().sampleFreq));
                        params.put("ext_params_bit_rate", String.valueOf(voiceConfig.getColl().sampleBit));
                        params.put("ext_params_mini_db", String.valueOf(voiceConfig.getColl().minDb));
                        params.put("ext_params_file_path", voicePath);
                    }
                    recorder.voiceFacade.startRecord(recorder.controlCallback.getRecordParams(), params, recorder.voiceCallBack);
                }

                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "recordBegin"
                        , "type", currentWish.getWishMode().getType()
                        , "taskName", currentItems.get(currentItemIndex).getQuestion()
                        , "taskIndex", currentWishIndex + "|" + currentItemIndex);
                // Starts the item's time limit; if it runs out, the recording is cancelled and
                // Z7013 is shown.
                this.startCountdown();
                return true;
            }
        }
        return false;
    }

    /**
     * 结束录制.
     *
     * @return 动账单录制状态
     */
    @Override
    public boolean endRecordWish() {
        // recordEnded is set even when no countdown exists. That happens after a timeout or an
        // abort cleared it, and then nothing is stopped and no advance is tried.
        verifyState.recording = false;
        verifyState.recordEnded = true;

        if (null == countdown) {
            return true;
        }

        countdown.cancel();
        countdown = null;

        VoiceFacade voiceFacade = null;
        // Screen evidence stops through the bound service and sets evidenceStopped, which lets
        // startRecordWish begin the next item. Otherwise the voice recorder is stopped.
        recorder.verifyState.stopRecording();
        if (recorder.screenEvidence) {
            EvidenceService.OooO0o_2 service = (EvidenceService.OooO0o_2) recorder.evidenceBinder;
            if (service != null) {
                recorder.verifyState.evidenceStopped = true;//结束标记
                service.OooO00o();
            }
        } else if ((voiceFacade = recorder.voiceFacade) != null) {
            voiceFacade.stopRecord();
        }

        //如果到了最后一个
        advanceItem();

        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 1001 is the request code onResume uses to ask for screen-capture permission. The
            // flag tells the following onResume not to start over.
            case 1001:
                activityResultReceived = true;
                // A granted result starts capture into the current item's paths. A refusal shows
                // Z1031, whose OK button finishes the flow.
                if (resultCode == Activity.RESULT_OK) {
                    recorder.startScreenCapture(resultCode, data
                            , WishFiles.buildPath(wishDir, currentWishIndex, currentItemIndex, "mp4")
                            , WishFiles.buildPath(wishDir, currentWishIndex, currentItemIndex, "wav"));
                } else {
                    showError("Z1031");
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "wishLifeCycle", "type", "onDestroy");
        // The failure log reads the current item (the last one once every item is done), if the
        // items were ever set.
        if (voiceState.isVerifySuccess() && voiceState.isEvidenceSuccess()) {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "wishFinish"
                    , "verifySuccess", String.valueOf(true)
                    , "evidenceSuccess", String.valueOf(true));
        } else {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "wishFinish"
                    , "verifySuccess", String.valueOf(voiceState.isVerifySuccess())
                    , "evidenceSuccess", String.valueOf(voiceState.isEvidenceSuccess())
                    , "taskName", currentItems == null ? null : currentItems.get(Math.min(currentItemIndex, currentItems.size() - 1)).getQuestion()
                    , "taskIndex", currentWishIndex + "|" + currentItemIndex);
        }
        // Teardown order: stop the evidence service, cancel any voice recording, unbind and drop
        // the binder, then run the base cleanup.
        EvidenceBinder binder = recorder.evidenceBinder;
        if (binder != null) {
            EvidenceService.OooO0OO(((EvidenceService.OooO0o_2) binder).this$0);
        }
        VoiceFacade voiceFacade = recorder.voiceFacade;
        if (voiceFacade != null) {
            voiceFacade.cancelRecord();
        }
        if (recorder.evidenceBinder != null) {
            try {
                recorder.context.unbindService(recorder.serviceConnection);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            recorder.evidenceBinder = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Only the state changes, which makes isVerifyCode reject every status until onResume
        // restores STATE_INIT.
        state = FaceScanController.STATE_PAUSED;
    }

    @Override
    public void onResume() {
        //从录屏授权页返回时不重复初始化
        if (!activityResultReceived && (state != FaceScanController.STATE_PAUSED)) {
            // On the first resume the base resume runs. When screen evidence is on and capture has
            // not started, the system screen-capture permission screen is opened.
            super.onResume();
            if (isScreenEvidenceEnabled() && !verifyState.screenCaptureStarted) {
                if (projectionManager == null) {
                    projectionManager = (MediaProjectionManager) activity.getApplicationContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                }
                Intent systemCaptureIntent = projectionManager.createScreenCaptureIntent();
                activity.startActivityForResult(systemCaptureIntent, 1001);
            }
        } else {
            // Returning from the permission screen or from a pause only restores STATE_INIT, so
            // face statuses can enable recording again.
            state = FaceScanController.STATE_INIT;
        }

        // The flag covers a single resume only.
        activityResultReceived = false;
    }

    /**
     * 重置动账单预案.
     */
    public void resetWish() {
        // Discards all progress: both states, the collected responses and the recorded files. It
        // then returns to wish 0, item 0 and updates the view.
        verifyState.reset();

        voiceState.responses.clear();
        voiceState.recordDuration = 0;
        voiceState.wishCompleted = false;
        voiceState.verifySuccess = false;
        voiceState.evidenceUploaded = false;
        voiceState.idle = true;
        currentWishIndex = 0;
        currentItemIndex = 0;
        currentWish = wishContent.getWishes().get(currentWishIndex);
        currentItems = currentWish.getContent();
        wishFragment.onWishVerify(currentWishIndex);
        wishFragment.onWishItemVerify(currentItemIndex);
        wishFragment.onWishItemReset();

        DirectoryUtils.clearDirectory(wishDir);
    }

    /**
     * 回退动账单.
     */
    public void rollbackItem() {

        // Called by finishVerify when currentItemIndex equals the item count. With 3 items the
        // index goes from 3 back to 2, so the last item is shown again, and voiceState is reset.
        currentItemIndex--;

        wishFragment.onWishItemVerify(currentItemIndex);
        voiceState.reset();
    }

    /**
     * 进入下一个动账单.
     */
    private synchronized void advanceItem() {
        // synchronized because onVoiceResponse and endRecordWish both call it. It needs
        // recordEnded and itemPassed together and clears itemPassed, so the second caller does
        // nothing.
        if (verifyState.recordEnded && verifyState.itemPassed) {
            verifyState.itemPassed = false;
            currentItemIndex++;
            if (currentItemIndex < currentItems.size()) {
                wishFragment.onWishItemCompleted(currentItemIndex - 1);
                wishFragment.onWishItemVerify(currentItemIndex);
                return;
            } else {
                // Example with wishes A (2 items) and B (1 item). Passing A's item 1 moves to B
                // item 0. Passing B's item 0 pushes currentWishIndex to 2, which is out of range,
                // so it goes back to 1, currentItemIndex becomes 1, and finishVerify runs. With
                // one wish this block is skipped and the index stays at the item count.
                if (wishContent.getWishes().size() > 1) {
                    currentItemIndex = 0;
                    currentWishIndex++;
                    if (currentWishIndex < wishContent.getWishes().size()) {
                        wishFragment.onWishItemCompleted(currentItems.size() - 1);
                        currentWish = wishContent.getWishes().get(currentWishIndex);
                        currentItems = currentWish.getContent();
                        wishFragment.onWishVerify(currentWishIndex);
                        return;
                    }
                    currentWishIndex--;
                    currentItemIndex = currentItems.size();
                }
            }

            finishVerify();
        }
    }


    /**
     * 录制结束, 检查录制时长并确认所有项已完成.
     */
    private void finishVerify() {
        //判断当前语句录制综合结果
        VoiceConfig voiceConfig = wishControl.getVoiceConfig();
        if (voiceConfig != null && voiceConfig.getColl() != null) {
            //录制时长不足
            if (voiceConfig.getColl().minTime * 1000 > voiceState.recordDuration) {
                showError("Z7006");
                rollbackItem();
                return;
            } else if (voiceConfig.getColl().maxTime * 1000 < voiceState.recordDuration) {
                showError("Z7007");
                rollbackItem();
                return;
            }
        }
        // Only after the duration check passes is the wish marked completed and the control
        // callback told.
        wishFragment.onWishItemCompleted(currentItems.size() - 1);
        voiceState.setWishCompleted(true);
        wishControl.onWishFinished();
        return;
    }


    private boolean isScreenEvidenceEnabled() {
        // Every link must be non-null. Before deliver has run this is false.
        return wishControl != null && wishControl.getWishConfig() != null
                && wishControl.getWishConfig().controlConfig != null
                && wishControl.getWishConfig().controlConfig.screenEvidence;
    }

    /**
     * 开启计时器.
     */
    private boolean startCountdown() {
        // Marks recording active, replaces any earlier countdown, and times the current item with
        // its configured time.
        wishControl.setRecordingActive(true);
        final IZimWishFragment.Item item = currentItems.get(currentItemIndex);

        if (null != countdown) {
            countdown.cancel();
            countdown = null;
        }

        countdown = CountdownTimer.create(item.getTime(), new CountdownTimer.CountdownListener() {

            @Override
            public void onTick(int secondsRemaining) {

                // Timer callbacks may arrive off the main thread. They repost themselves, so the
                // view is updated on the main thread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTick(secondsRemaining);
                        }
                    });
                    return;
                }

                wishFragment.onTimeChanged(secondsRemaining, item.getTime());
            }

            @Override
            public void onFinish() {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFinish();
                        }
                    });
                    return;
                }
                // countdown is cleared first, so a later endRecordWish returns without stopping or
                // advancing. The recording is then cancelled and the item reset for another try.
                countdown = null;
                recorder.cancelRecord();
                verifyState.reset();
                wishFragment.onWishItemReset();
                showError("Z7013");
            }
        });

        return true;
    }


    /**
     * 展示错误弹框.
     *
     * @param information 错误信息
     */
    private void showError(String information) {
        // Maps a code to title, message and button text. Any code not listed gets the default
        // message and becomes CODE_1008, and Z7015 is reported as Z1032.
        String okText = this.getResString(WishStrings.OK_BUTTON);
        String message;
        String title = this.getResString(WishStrings.ERROR_TITLE);
        switch (information) {

            case "Z1029":
                message = this.getResString(WishStrings.ERROR_Z1029_MESSAGE);
                okText = this.getResString(WishStrings.EXIT_BUTTON);
                break;

            case "Z1031":
                message = this.getResString(WishStrings.SCREEN_CAPTURE_DENIED_MESSAGE);
                okText = this.getResString(WishStrings.EXIT_BUTTON);
                break;

            case "Z7006":
                message = this.getResString(WishStrings.RECORD_TOO_SHORT_MESSAGE);
                break;

            case "Z7007":
                message = this.getResString(WishStrings.RECORD_TOO_LONG_MESSAGE);
                break;

            case "Z7008":
                message = this.getResString(WishStrings.ERROR_Z7008_MESSAGE);
                break;

            case "Z7009":
                message = this.getResString(WishStrings.NO_LIP_MOVEMENT_MESSAGE);
                break;

            case "Z7012":
                message = this.getResString(WishStrings.FACE_CHANGED_MESSAGE);
                break;

            case "Z7013":
                title = this.getResString(WishStrings.TIMEOUT_TITLE);
                message = String.format(getResString(WishStrings.TIMEOUT_MESSAGE_FORMAT), currentItems.get(currentItemIndex).getTime());
                break;

            case "Z7015":
                message = this.getResString(WishStrings.ERROR_Z7015_MESSAGE);
                okText = this.getResString(WishStrings.EXIT_BUTTON);
                information = "Z1032";
                break;


            default:
                message = this.getResString(WishStrings.DEFAULT_ERROR_MESSAGE);
                information = StatusCodes.CODE_1008;
        }

        final String finishCode = information;

        // These codes finish the flow when OK is pressed. Every other code only closes the dialog,
        // so the item can be retried.
        final boolean forceExit = ("Z1029".equalsIgnoreCase(finishCode)
                || "Z1031".equalsIgnoreCase(finishCode)
                || "Z1032".equals(finishCode)
                || StatusCodes.CODE_1008.equals(finishCode));

        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "recordFinish"
                , "type", currentWish.getWishMode().getType()
                , "taskName", currentItems.get(Math.min(currentItemIndex, currentItems.size() - 1)).getQuestion()
                , "taskIndex", currentWishIndex + "|" + currentItemIndex
                , "isSuccess", String.valueOf(false)
                , "reason", message);

        this.showMessageBox(title, message, okText, null, new IZimFragmentCallBack.MessageBoxCallBack() {
            @Override
            public void onOK() {
                if (forceExit) {
                    finishWithCode(finishCode);
                }
                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "recordRetry"
                        , "taskName", currentItems.get(currentItemIndex).getQuestion()
                        , "taskIndex", currentWishIndex + "|" + currentItemIndex);
            }

            @Override
            public void onCancel() {

            }
        });

    }

    private boolean showExitDialog() {

        // Continue only logs a retry. Exit logs userBack and finishes with CODE_1008.
        return this.showMessageBox(this.getResString(WishStrings.EXIT_DIALOG_TITLE),
                this.getResString(WishStrings.EXIT_DIALOG_MESSAGE),
                this.getResString(WishStrings.CONTINUE_BUTTON),
                this.getResString(WishStrings.EXIT_BUTTON),
                new IZimFragmentCallBack.MessageBoxCallBack() {
                    @Override
                    public void onCancel() {
                        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "userBack", "type", "pressCloseButton");
                        finishWithCode(StatusCodes.CODE_1008);
                    }

                    @Override
                    public void onOK() {
                        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "recordRetry"
                                , "taskName", currentItems.get(Math.min(currentItemIndex, currentItems.size() - 1)).getQuestion()
                                , "taskIndex", currentWishIndex + "|" + currentItemIndex);
                    }
                });

    }


    /**
     * 录屏和阿里云的OSS交互上传视频.
     */
    private void uploadEvidence() {
        // With no video ids, nothing is uploaded and the recorded files are deleted.
        if (videoFileIds.size() <= 0) {
            DirectoryUtils.clearDirectory(wishDir);
            return;
        }
        // The uploader is emptied before the video tasks are queued.
        OssUploader.getInstance().clearFiles();


        OSSConfig ossConfig = wishControl.getOssConfig();
        if (ossConfig == null) {
            // Without an OSS config the evidence is marked finished without any upload.
            voiceState.setEvidenceFinished(true);
            return;
        }

        // The cast and the name "_wish_video_" + i assume responses.get(i) is the WishResponse
        // whose id addUploadFiles recorded under the same index. That holds when every response is a
        // WishResponse.
        for (int i = 0; i < videoFileIds.size(); ++i) {
            WishResponse one = (WishResponse) voiceState.responses.get(i);
            byte[] wishVideoContent = CodecUtils.readFileBytes(one.evidenceContent);
            String wishVideoName = ossConfig.FileNamePrefix + "_wish_video_" + i + ".mp4";
            // Video i takes the same _wish_video_i name that addUploadFiles recorded as an id.
            OssUploader.getInstance().addTask(7, ossConfig.BucketName, wishVideoName, wishVideoContent);
        }


        OssUploader.getInstance().startUpload(activity.getApplicationContext()
                , ossConfig.OssEndPoint, ossConfig.AccessKeyId, ossConfig.AccessKeySecret, ossConfig.SecurityToken, new OssUploader.UploadCallback() {

                    @Override
                    public void onFinish(int taskCountSucceed, int taskCountFailed) {
                        // Runs whatever the success and failure counts are. Evidence is marked
                        // finished, finishRunnable is reposted and the recordings are deleted.
                        voiceState.setEvidenceFinished(true);

                        handler.removeCallbacks(finishRunnable);
                        handler.post(finishRunnable);
                        DirectoryUtils.clearDirectory(wishDir);
                    }

                    @Override
                    public boolean onUploadError(int taskResultIndex, String ossEndPoint, String fileName, String errorMsg) {
                        // Upload errors are logged with the task index and file name. The boolean
                        // returned here and in onUploadSuccess is interpreted by OssUploader.
                        RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "ossUploadFileError", "idx", taskResultIndex + "", "fileName", fileName, "errMsg", errorMsg);
                        return false;
                    }

                    @Override
                    public boolean onUploadSuccess(int taskResultIndex, String ossEndPoint, String fileName) {
                        return true;
                    }


                });
        return;
    }
}
