/*
 * Runs one face-scan session inside an Android activity. It places camera and overlay views in
 * containers the fragment supplies, starts FaceVerifyManager with a Handler whose message codes
 * route back into this class, and runs a countdown that offers retries up to a limit. Once a face
 * is captured, it stops the preview and uploads the frame and any optional videos through
 * OssUploader. It then sends ValidateParams to the network verify call and turns the outcome into
 * a result code. Each outcome is posted as message 903, so handleVerifyResult can show a dialog
 * and then finish the activity. While a message box is open, the timer and verify state stay
 * paused.
 */
package app.callback;

import upload.OssUploader;

import camera.CameraInterface;

import app.codes.StatusCodes;
import app.codes.FaceVerifyManager;

import app.util2.CodecUtils;
import app.util2.CountdownTimer;

import res.StringRes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alipay.face.api.IZimFragment;
import com.alipay.face.api.IZimFragmentCallBack;
import com.alipay.face.camera.CameraSurfaceView;
import com.alipay.face.config.OSSConfig;
import com.alipay.face.log.RecordLevel;
import com.alipay.face.log.RecordService;
import com.alipay.face.network.model.OCRInfo;
import com.alipay.face.network.model.ValidateParams;
import com.alipay.zoloz.toyger.face.ToygerFaceAttr;
import com.alipay.zoloz.toyger.face.ToygerFaceService;

import faceverify.b;
import faceverify.c;
import faceverify.e;
import faceverify.i;
import faceverify.j;
import faceverify.t;
import faceverify.u;
import faceverify.y;

public class FaceScanController implements ScanCallbacks {
    /**
     * These are mutable static ints, not constants. state becomes PREVIEW in onPause, PAUSED in
     * onStop, and INIT in attach and onTimeoutRetry. onResume ends the session only when state is
     * PAUSED, so an onStop followed by onResume closes with CODE_1008.
     */
    public static int STATE_INIT = 0;
    public static int STATE_PREVIEW = 1;
    public static int STATE_PAUSED = 2;
    public CameraSurfaceView cameraView;
    public ImageView snapshotView;
    public FrameLayout cameraContainer;
    public View photinusView;
    public IZimFragment zimFragment;
    public FrameLayout photinusContainer;
    public Activity activity;
    public CountdownTimer progressTimer;
    public IZimFragment.ICloseCallBack closeCallBack;
    /**
     * startTime is reset by startFaceScan and measures scan cost in onFaceCompleted. createTime is
     * never reset, and onDestroy uses it to log the controller's whole lifetime.
     */
    public long startTime = System.currentTimeMillis();
    public long createTime = System.currentTimeMillis();
    public int state = STATE_INIT;
    /**
     * retryCount is set to 0 after a successful init, increased once per timeout retry, and
     * compared with the configured limit in checkRetryAllowed.
     */
    public int retryCount = 0;
    /**
     * It starts at -1, which no mapped action equals, so the first non-zero face status always
     * triggers an update in updateUiShowAction.
     */
    public int lastTipsState = -1;
    /**
     * The Handler(Callback) constructor binds to the looper of the thread that builds this
     * controller. Every message code below runs on that thread, and the callback reports every
     * message as handled, including unknown codes.
     */
    public final Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // The camera size arrives as two ints in arg1 and arg2 and is widened to double
                // for onCameraSizeChanged.
                case 901:
                    FaceScanController.this.onCameraSizeChanged(msg.arg1, msg.arg2);
                    break;
                case 902:
                    FaceScanController.this.onFaceCompleted();
                    break;
                case 903:
                    // obj holds a string built by sendErrorMessage: a code alone, or a code and a
                    // message joined by "~_~".
                    FaceScanController.this.handleVerifyResult((String) msg.obj);
                    break;
                case 904:
                    // peekData may return null when the message carries no bundle; onFaceTips does
                    // not read the bundle.
                    FaceScanController.this.onFaceTips(msg.arg1, msg.arg2, msg.peekData());
                    break;
                case 910:
                    FaceScanController.this.startProgressTimer();
                    break;
                case 911:
                    FaceScanController.this.onPhotinusStart();
                    break;
                case 912:
                    FaceScanController.this.setPhotinusColor(msg.arg1);
                    break;
                // This ends the flash phase. The timer is stopped rather than cancelled, the
                // downscaled snapshot covers the camera view, and the fragment is told the flash
                // ended before it is told verification began.
                case 913:
                    if (FaceScanController.this.progressTimer != null) {
                        FaceScanController.this.progressTimer.stop();
                    }
                    FaceScanController.this.setSnapshotVisible(true);
                    FaceScanController.this.zimFragment.onPhotinusEnd();
                    FaceScanController.this.zimFragment.onVerifyBegin();
                    break;
                // This message is delayed by updateUiShowAction. Exceptions from the face service
                // are swallowed so a failed hint update cannot break the handler. lastTipsState is
                // set again to the value actually delivered.
                case 914: {
                    ToygerFaceService faceService = FaceVerifyManager.instance.faceService;
                    if (faceService != null) {
                        try {
                            faceService.setUiShowAction(msg.arg1);
                        } catch (Exception ignored) {
                        }
                    }
                    FaceScanController.this.lastTipsState = msg.arg1;
                    break;
                }
                default:
                    break;
            }
            return true;
        }
    });
    /**
     * setPaused(true) fills this from setVerifyState's return value, and setPaused(false) restores
     * it. It stays null until the first pause.
     */
    public b stateBeforePause = null;

    /**
     * This runs from the OK button of the timeout box or the pause box. The preview restarts only
     * when onPause set state to PREVIEW, because onPause stopped the camera preview. The service
     * and fragment then get the new retry count, and a fresh timer is queued.
     */
    private void onTimeoutRetry() {
        if (this.state == STATE_PREVIEW && this.cameraView != null) {
            CameraInterface cameraInterface = this.cameraView.getCameraInterface();
            if (cameraInterface != null) {
                cameraInterface.getCamera().startPreview();
            }
        }
        this.state = STATE_INIT;
        i.c();
        // The count is logged before it is incremented, so the first retry logs 0 and the service
        // then receives 1.
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "faceScan", "status", new StringBuilder("time out, user retry:").append(this.retryCount).append(c.k.b()).toString());
        this.retryCount++;
        c.k.a();
        c.k.c();
        ToygerFaceService faceService = FaceVerifyManager.instance.faceService;
        if (faceService != null) {
            try {
                faceService.retry(this.retryCount);
            } catch (Exception ignored) {
            }
        }
        this.zimFragment.onRetry(this.retryCount);
        // The timer is started through message 910 rather than a direct call, so it is created on
        // the handler's thread after the current dialog callback returns.
        this.handler.sendEmptyMessage(910);
    }

    /**
     * Reached through message 902. Cost is measured from startTime, so after a retry it covers
     * only the last attempt. The preview and timer stop before the upload starts, so the timeout
     * box cannot appear while files are uploading. The manager's startVerify runs before the
     * upload is queued.
     */
    private void onFaceCompleted() {
        long costMs = System.currentTimeMillis() - this.startTime;
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "faceScanCost", "cost", String.valueOf(costMs));
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "faceScan", "status", "face completed");
        stopCameraPreview();
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
        }
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "uploadFaceImage", "status", "start upload face image");
        FaceVerifyManager.instance.startVerify();
        uploadFaceImage();
    }

    /**
     * Splits an encoded result, then either closes at once or shows a mapped error box first. For
     * example, "1001~_~timeout" becomes code "1001" and message "timeout". A plain "1001" gets an
     * empty message. The result is expected to be non-null, because contains is called on it
     * before any check.
     */
    private void handleVerifyResult(String result) {
        String errMsg;
        // The message text, if any, follows the code after the "~_~" separator.
        if (result.contains("~_~")) {
            String[] parts = result.split("~_~");
            String errorCode = parts[0];
            errMsg = parts[1];
            result = errorCode;
        } else {
            errMsg = "";
        }
        if (TextUtils.isEmpty(result)) {
            // An empty code is reported as CODE_1000, so the manager never receives a blank
            // result.
            result = StatusCodes.CODE_1000;
        }
        this.zimFragment.onVerifyEnd();
        // Code "3003" is compared exactly and always skips the error box, closing with its
        // original message.
        boolean isCode3003 = result.equals("3003");
        if (FaceVerifyManager.instance.showErrorMessageBox && !isCode3003) {
            final String errorCode = result;
            // When a mapped box is shown, closing waits for OK and the message text is dropped;
            // cancel closes nothing. Other codes, or a box not shown, close at once with an empty
            // message.
            if (!showMappedMessage(result, new IZimFragmentCallBack.MessageBoxCallBack() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onOK() {
                    FaceScanController.this.closeWithError(errorCode, "");
                }
            })) {
                closeWithError(result, "");
            }
        } else {
            closeWithError(result, errMsg);
        }
    }

    /**
     * If the state is already PAUSE, only the timer is stopped. This keeps stateBeforePause from
     * being overwritten with PAUSE itself, which would make the later resume restore PAUSE.
     * Resuming ticks the timer and restores whatever state was saved at the first pause.
     */
    private void setPaused(boolean paused) {
        if (paused && FaceVerifyManager.instance.verifyState == b.PAUSE) {
            if (this.progressTimer != null) {
                this.progressTimer.stop();
            }
            return;
        }
        if (paused) {
            if (this.progressTimer != null) {
                this.progressTimer.stop();
            }
            this.stateBeforePause = FaceVerifyManager.instance.setVerifyState(b.PAUSE);
        } else {
            if (this.progressTimer != null) {
                this.progressTimer.tickNow();
            }
            FaceVerifyManager.instance.setVerifyState(this.stateBeforePause);
        }
    }

    /**
     * This is the only place that finishes the activity. The code is logged, then passed with its
     * message to the manager before finish is called.
     */
    private void closeWithError(String errCode, String errMsg) {
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "ToygerActivityClose", "errCode", errCode);
        FaceVerifyManager.instance.finishWithCode(errCode, errMsg);
        this.activity.finish();
    }

    /**
     * When made visible, the view shows a one-sixth scale ARGB_4444 copy of faceBitmap. For
     * example, a 1200x1600 frame becomes 200x266, because 1600/6 is truncated. An OutOfMemoryError
     * is swallowed: if creating the bitmap fails, the view is shown without a new image. If a
     * later step fails, the scaled copy made so far is shown.
     */
    private void setSnapshotVisible(boolean visible) {
        if (this.snapshotView != null) {
            if (!visible) {
                this.snapshotView.setVisibility(View.GONE);
                return;
            }
            this.snapshotView.setVisibility(View.VISIBLE);
            Bitmap faceBitmap = FaceVerifyManager.instance.faceBitmap;
            Bitmap snapshot = null;
            if (faceBitmap != null) {
                try {
                    snapshot = Bitmap.createBitmap((int) (faceBitmap.getWidth() / 6.0f), (int) (faceBitmap.getHeight() / 6.0f), Bitmap.Config.ARGB_4444);
                    Canvas canvas = new Canvas(snapshot);
                    // The canvas scale matches the one-sixth bitmap size, so the full frame drawn
                    // at 0,0 fills the smaller bitmap exactly.
                    canvas.scale(0.16666667f, 0.16666667f);
                    Paint paint = new Paint();
                    // Smooths the downscale.
                    paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                    canvas.drawBitmap(faceBitmap, 0.0f, 0.0f, paint);
                    snapshot = i.a(snapshot, 1, true);
                } catch (OutOfMemoryError ignored) {
                }
            }
            if (snapshot != null) {
                this.snapshotView.setImageBitmap(snapshot);
            }
        }
    }

    /**
     * Maps a face status to a UI action: 11→1, 14→2, 15→3, 17→5, and 0 keeps the last action. Any
     * other status maps to 0. Nothing is sent when the action is unchanged. For example, status 14
     * after status 11 changes the action from 1 to 2 and queues message 914 with arg1 2, delayed
     * by 100 ms. Status 0 always returns early, because its action equals lastTipsState.
     */
    private void updateUiShowAction(int faceStatus) {
        int action;
        switch (faceStatus) {
            case 0:
                action = this.lastTipsState;
                break;
            case 11:
                action = 1;
                break;
            case 14:
                action = 2;
                break;
            case 15:
                action = 3;
                break;
            case 17:
                action = 5;
                break;
            default:
                action = 0;
                break;
        }
        if (this.lastTipsState == action) {
            return;
        }
        this.lastTipsState = action;
        // Dropping the pending 914 first means only the newest action reaches the service when
        // statuses change quickly. Action 0 is sent with no delay.
        this.handler.removeMessages(914);
        Message msg = Message.obtain(this.handler);
        msg.what = 914;
        int delayedAction = msg.arg1 = this.lastTipsState;
        this.handler.sendMessageDelayed(msg, delayedAction == 0 ? 0L : 100L);
    }

    @Override
    public void init(IZimFragment zimFragment, Activity activity) {
        // Unlike attach, init installs the close callback and starts the scan, so init has to run
        // before the first onBackPressed can reuse a prepared callback.
        this.zimFragment = zimFragment;
        this.activity = activity;
        this.closeCallBack = createCloseCallBack();
        zimFragment.setCloseCallBack(this.closeCallBack);
        startFaceScan();
    }

    @Override
    public void attach(IZimFragment zimFragment, Activity activity) {
        // This only rebinds the fragment and activity and resets state. It neither starts scanning
        // nor installs a close callback.
        this.zimFragment = zimFragment;
        this.activity = activity;
        this.state = STATE_INIT;
    }

    public boolean checkRetryAllowed() {
        // Returns false without a dialog when the face is already complete or the flash phase is
        // running. The retry limit is 4 unless the config's getColl() value is present. Once
        // retryCount reaches the limit, for example 4 of 4, the timeout box is offered and its OK
        // ends the session with CODE_1005. The method returns false whether or not the box could
        // be shown.
        b verifyState = FaceVerifyManager.instance.verifyState;
        if (b.FACE_COMPLETED == verifyState || b.PHOTINUS == verifyState) {
            return false;
        }
        int maxRetryDef = 4;
        j config = FaceVerifyManager.instance.getVerifyConfig();
        if (config != null && config.getColl() != null) {
            maxRetryDef = config.getColl().a;
        }
        if (this.retryCount >= maxRetryDef) {
            showMessageBox(getResString(StringRes.MSG_TIMEOUT_TITLE), getResString(StringRes.MSG_TIMEOUT_MESSAGE), getResString(StringRes.MSG_TIMEOUT_BUTTON), null, new IZimFragmentCallBack.MessageBoxCallBack() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onOK() {
                    RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "faceScan", "status", "time out, not success");
                    FaceScanController.this.finishWithCode(StatusCodes.CODE_1005);
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Files go into fixed uploader slots: 0 for the face JPEG, 1 and 2 for the flash info and
     * video, and 5 for the recorded video. buildValidateParams reads the keys back by these same
     * indexes. If either flash file cannot be read, photinusOption is cleared so no flash keys are
     * sent later. The recorded video is added only when it has more than 2 bytes. Its suffix is
     * zip or mp4, depending on its first two bytes.
     */
    public void addUploadFiles(byte[] fileBuffer, OSSConfig ossConfig) {
        OssUploader.getInstance().addFile(0, ossConfig.BucketName, ossConfig.FileNamePrefix + "_0.jpeg", fileBuffer);
        if (FaceVerifyManager.instance.photinusOption) {
            byte[] infoBuffer = CodecUtils.readFileBytes(FaceVerifyManager.instance.photinusPath);
            byte[] videoBuffer = CodecUtils.readFileBytes(FaceVerifyManager.instance.photinusVideoPath);
            if (infoBuffer != null && videoBuffer != null) {
                OssUploader.getInstance().addFile(1, ossConfig.BucketName, CodecUtils.buildUniqueFileName(ossConfig.FileNamePrefix, "colorinfo", "json"), infoBuffer);
                OssUploader.getInstance().addFile(2, ossConfig.BucketName, CodecUtils.buildUniqueFileName(ossConfig.FileNamePrefix, "colorvideo", "mp4"), videoBuffer);
            } else {
                FaceVerifyManager.instance.photinusOption = false;
            }
        }
        String videoFilePath = FaceVerifyManager.instance.videoFilePath;
        if (FaceVerifyManager.instance.recordEnabled && videoFilePath != null && !TextUtils.isEmpty(videoFilePath)) {
            byte[] videoBytes = CodecUtils.readFileBytes(videoFilePath);
            if (videoBytes != null && videoBytes.length > 2) {
                String videoSuffix = "mp4";
                // A "PK" header marks a zip archive.
                if (videoBytes[0] == 80 && videoBytes[1] == 75) {
                    videoSuffix = "zip";
                }
                OssUploader.getInstance().addFile(5, ossConfig.BucketName, CodecUtils.buildUniqueFileName(ossConfig.FileNamePrefix, "verifyvideo", videoSuffix), videoBytes);
            }
        }
    }

    /**
     * tipsState chooses the text. State 0 shows TIP_FACE_1 only when faceStatus is non-zero, and
     * any unknown state gives an empty string.
     */
    public String getFaceTips(int faceStatus, int tipsState) {
        switch (tipsState) {
            case 0:
                return faceStatus != 0 ? getResString(StringRes.TIP_FACE_1) : "";
            case 1:
                return getResString(StringRes.TIP_FACE_1);
            case 2:
                return getResString(StringRes.TIP_FACE_2);
            case 3:
                return getResString(StringRes.TIP_FACE_3);
            default:
                return "";
        }
    }

    /**
     * Reads object keys from the uploader's current file list, so it must run after
     * uploadFaceImage queued the files. Flash keys get a "/bucket/" prefix, for example "/b1/"
     * plus the key. The face key and the recorded video key are sent as they are. With no
     * ossConfig, the prefix is just "/". The video MD5 and key are filled only when recording is
     * enabled and a video path exists; otherwise both are empty.
     */
    public ValidateParams buildValidateParams() {
        String token = FaceVerifyManager.instance.token;
        ToygerFaceAttr faceAttr = FaceVerifyManager.instance.faceAttr;
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "startNetVerify", "status", "start net verify");
        String photinusMetaKey = "";
        String md5;
        String recordKey;
        if (FaceVerifyManager.instance.recordEnabled) {
            if (!TextUtils.isEmpty(FaceVerifyManager.instance.videoFilePath)) {
                md5 = CodecUtils.fileMd5(FaceVerifyManager.instance.videoFilePath);
                recordKey = OssUploader.getInstance().getObjectKey(5);
                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "makeVideo", "status", "true");
            } else {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "makeVideo", "status", "false");
                md5 = "";
                recordKey = "";
            }
        } else {
            md5 = "";
            recordKey = "";
        }
        OSSConfig ossConfig = FaceVerifyManager.instance.ossConfig;
        String metainfoPrefix = "/";
        if (ossConfig != null) {
            metainfoPrefix = new StringBuilder("/").append(ossConfig.BucketName).append("/").toString();
        }
        String faceKey = OssUploader.getInstance().getObjectKey(0);
        String photinusVideoKey;
        if (FaceVerifyManager.instance.photinusOption) {
            photinusMetaKey = new StringBuilder(metainfoPrefix).append(OssUploader.getInstance().getObjectKey(1)).toString();
            photinusVideoKey = new StringBuilder(metainfoPrefix).append(OssUploader.getInstance().getObjectKey(2)).toString();
        } else {
            photinusVideoKey = "";
        }
        OCRInfo ocrInfo = FaceVerifyManager.instance.ocrInfo;
        ValidateParams params = new ValidateParams();
        ValidateParams validateParams = params.setEnv(FaceVerifyManager.instance.networkEnv).setZimId(token).setMetaInfo(FaceVerifyManager.instance.metaInfo).setOssVerifyVideo(recordKey).setOssVerifyVideoMd5(md5).setOssFaceFile(faceKey).setOssPhotinusMetaFile(photinusMetaKey).setOssPhotinusVideoFile(photinusVideoKey);
        byte[] frameBytes = FaceVerifyManager.instance.getFrameBytes();
        // A null bitmap is passed when the frame bytes are missing or empty, so decodeByteArray is
        // never called on an empty array.
        validateParams.setFaceImage((frameBytes == null || frameBytes.length == 0) ? null : BitmapFactory.decodeByteArray(frameBytes, 0, frameBytes.length)).setFaceImage(FaceVerifyManager.instance.getFrameBytes()).setFaceAttr(faceAttr).setOcrInfo(ocrInfo).setFaceInfo(FaceVerifyManager.instance.faceInfo);
        return params;
    }

    /**
     * When the confirm box is actually shown, the service is reset immediately while the box stays
     * open. OK then ends the session with CODE_1008. If a box is already open, showMessageBox
     * returns false and nothing is reset.
     */
    public IZimFragment.ICloseCallBack createCloseCallBack() {
        return new IZimFragment.ICloseCallBack() {
            @Override
            public void onClose() {
                if (FaceScanController.this.showMessageBox(FaceScanController.this.getResString(StringRes.MSG_CLOSE_TITLE), FaceScanController.this.getResString(StringRes.MSG_CLOSE_MESSAGE), FaceScanController.this.getResString(StringRes.MSG_CONFIRM_BUTTON), FaceScanController.this.getResString(StringRes.MSG_SECOND_BUTTON), new IZimFragmentCallBack.MessageBoxCallBack() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOK() {
                        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "userBack", "type", "pressCloseButton");
                        FaceScanController.this.finishWithCode(StatusCodes.CODE_1008);
                    }
                })) {
                    c.k.a();
                    c.k.c();
                    ToygerFaceService faceService = FaceVerifyManager.instance.faceService;
                    if (faceService != null) {
                        try {
                            faceService.reset();
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        };
    }

    /**
     * Statuses 5 and 6 share TIP_5, and 13 gets no text. The nested switch only adds 14, 15 and
     * 100; every other value gives an empty string.
     */
    public String getStatusText(int status) {
        switch (status) {
            case 0:
                return "";
            case 1:
                return getResString(StringRes.TIP_1);
            case 2:
                return getResString(StringRes.TIP_2);
            case 3:
                return getResString(StringRes.TIP_3);
            case 4:
                return getResString(StringRes.TIP_4);
            case 5:
            case 6:
                return getResString(StringRes.TIP_5);
            case 7:
                return getResString(StringRes.TIP_7);
            case 8:
                return getResString(StringRes.TIP_8);
            case 9:
                return getResString(StringRes.TIP_9);
            case 10:
                return getResString(StringRes.TIP_10);
            case 11:
                return getResString(StringRes.TIP_11);
            case 12:
                return getResString(StringRes.TIP_12);
            default:
                switch (status) {
                    case 14:
                        return getResString(StringRes.TIP_14);
                    case 15:
                        return getResString(StringRes.TIP_15);
                    case 100:
                        return getResString(StringRes.TIP_100);
                    default:
                        return "";
                }
        }
    }

    /**
     * Idempotent. Returns false and leaves cameraView null when the fragment offers no container.
     * The snapshot is added after the camera view so it draws on top.
     */
    public boolean ensureCameraView() {
        if (this.cameraView != null) {
            return true;
        }
        FrameLayout container = this.zimFragment.getCameraContainer();
        this.cameraContainer = container;
        if (container == null) {
            return false;
        }
        this.cameraContainer.setVisibility(View.VISIBLE);
        this.cameraView = new CameraSurfaceView(this.activity, null);
        this.snapshotView = new ImageView(this.activity, null);
        this.snapshotView.setVisibility(View.GONE);
        this.snapshotView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.cameraContainer.addView(this.cameraView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.cameraContainer.addView(this.snapshotView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return true;
    }

    /**
     * Needs activity, which only init or attach sets, so no text lookup works before either has
     * run.
     */
    public String getResString(int resId) {
        return this.activity.getString(resId);
    }

    /**
     * Works like ensureCameraView: a plain full-size View is added once to the fragment's flash
     * container. Message 912 later sets its background through setPhotinusColor.
     */
    public boolean ensurePhotinusView() {
        if (this.photinusView != null) {
            return true;
        }
        FrameLayout container = this.zimFragment.getPhotinusContainer();
        this.photinusContainer = container;
        if (container == null) {
            return false;
        }
        this.photinusContainer.setVisibility(View.VISIBLE);
        this.photinusView = new View(this.activity, null);
        this.photinusContainer.addView(this.photinusView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return true;
    }

    /**
     * Called once the camera reports its size; the background is then made transparent.
     */
    public void onCameraSizeChanged(double cameraWidth, double cameraHeight) {
        // Size reports that arrive before the camera view exists are ignored, and the fragment is
        // not told about them.
        if (this.cameraView != null) {
            this.zimFragment.onCameraSizeChanged(cameraWidth, cameraHeight);
            this.cameraView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Order matters: the view is created and its preview started before manager.init receives the
     * camera interface and the handler that carries messages 901–914. If the manager instance is
     * missing, only the log entry is written. If init fails, or there is no camera view, the
     * session ends with CODE_INIT_FAILED through message 903.
     */
    public void startFaceScan() {
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "faceScan", "status", "start preview");
        i.a(-11706411, null);
        FaceVerifyManager manager = FaceVerifyManager.instance;
        if (manager != null) {
            ensureCameraView();
            startCameraPreview();
            CameraSurfaceView view = this.cameraView;
            if (view != null && manager.init(this.activity, this.handler, view.getCameraInterface())) {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "faceScan", "status", "faceScan init Success");
                this.retryCount = 0;
                this.startTime = System.currentTimeMillis();
                startProgressTimer();
            } else {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "faceScan", "status", "init toyger presenter fail");
                finishWithCode(StatusCodes.CODE_INIT_FAILED);
            }
        }
    }

    /**
     * The fragment is notified of each color even when no overlay view exists.
     */
    public void setPhotinusColor(int color) {
        if (this.photinusView != null) {
            this.photinusView.setBackgroundColor(color);
        }
        this.zimFragment.onPhotinusColorUpdate(color);
    }

    /**
     * Verification runs either way. For example, idx 3 of total 3 calls startNetVerify(false),
     * while idx 2 of 3 calls startNetVerify(true).
     */
    public void onUploadFinished(int idx, int total) {
        if (idx == total) {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "ossUploadFileSuccess", "count", "" + total);
            startNetVerify(false);
            return;
        }
        startNetVerify(true);
    }

    /**
     * Each verify outcome ends the session through finishWithCode, so it passes through message
     * 903 and handleVerifyResult. onError maps to CODE_1001 and onServerError passes the server's
     * code through unchanged. onSuccess maps to CODE_5120. onValidateFail appends errCode to
     * CODE_VERIFY_ERROR.
     */
    public void startNetVerify(boolean uploadFailed) {
        ValidateParams params = buildValidateParams();
        t verifyService = t.a;
        y verifyCallback = new y() {
            @Override
            public void onError(String code, String errMsg) {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "netVerifyRes", "status", "fail", "msg", "Face Compare onError, code=" + code + " errMsg=" + errMsg);
                ((u) t.a).a(code);
                FaceScanController.this.finishWithCode(StatusCodes.CODE_1001);
            }

            @Override
            public void onServerError(String code, String errMsg) {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "netVerifyRes", "status", "fail", "msg", "Server Internal onError, code=" + code + " errMsg=" + errMsg);
                FaceScanController.this.finishWithCode(code);
            }

            @Override
            public void onSuccess() {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "netVerifyRes", "status", "success", "verify", "success");
                FaceScanController.this.finishWithCode(StatusCodes.CODE_5120);
            }

            @Override
            public void onValidateFail(String errCode, String errMsg, String result) {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "netVerifyRes", "status", "success", "verify", "false", "msg", "Face Compare onValidateFail, retCodeSub=" + errCode + " retMessageSub=" + errMsg + " srvRes=" + result);
                FaceScanController.this.finishWithCode(StatusCodes.CODE_VERIFY_ERROR + errCode);
            }
        };
        ((u) verifyService).a(params, uploadFailed, verifyCallback);
    }

    /**
     * No message is attached, so the encoded string is the bare code and handleVerifyResult gets
     * an empty message.
     */
    public void finishWithCode(String code) {
        sendErrorMessage(code, null);
    }

    public void startProgressTimer() {
        // The timeout in seconds comes from the config's getColl() value when it is positive;
        // otherwise it is 20. The new timer replaces the progressTimer reference that pause, retry
        // and destroy act on.
        j config = FaceVerifyManager.instance.getVerifyConfig();
        int timeout;
        if (config == null || config.getColl() == null || (timeout = config.getColl().g) <= 0) {
            timeout = 20;
        }
        final int timeoutInSec = timeout;
        this.progressTimer = CountdownTimer.create(timeout, new CountdownTimer.CountdownListener() {
            @Override
            public void onTick(final int times) {
                // Both callbacks post themselves back through the handler when called off the main
                // thread, so the fragment and dialogs are touched only on the main looper.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    FaceScanController.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onTick(times);
                        }
                    });
                    return;
                }
                FaceScanController.this.zimFragment.onTimeChanged(times, timeoutInSec);
            }

            @Override
            public void onFinish() {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    FaceScanController.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onFinish();
                        }
                    });
                    return;
                }
                // When retries are still allowed, a retry box is offered: cancel ends with
                // CODE_1005 and OK runs onTimeoutRetry. Otherwise checkRetryAllowed has already
                // shown the timeout box, or has declined silently.
                if (FaceScanController.this.checkRetryAllowed()) {
                    int titleKey = StringRes.MSG_TITLE_DEFAULT;
                    // A state other than INIT means onPause or onStop ran during this attempt, so
                    // the pause title is used instead of the default one.
                    if (FaceScanController.this.state != FaceScanController.STATE_INIT) {
                        titleKey = StringRes.MSG_PAUSE_TITLE;
                    }
                    FaceScanController.this.showMessageBox(FaceScanController.this.getResString(titleKey), FaceScanController.this.getResString(StringRes.MSG_RETRY_MESSAGE), FaceScanController.this.getResString(StringRes.MSG_RETRY_BUTTON), null, new IZimFragmentCallBack.MessageBoxCallBack() {
                        @Override
                        public void onCancel() {
                            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "faceScan", "status", "time out, user back");
                            FaceScanController.this.finishWithCode(StatusCodes.CODE_1005);
                        }

                        @Override
                        public void onOK() {
                            FaceScanController.this.onTimeoutRetry();
                        }
                    });
                }
            }
        });
    }

    /**
     * For example, ("1001", "x") is sent as "1001~_~x" and ("1001", null) as "1001". Posting the
     * message instead of calling handleVerifyResult directly makes closing happen on the handler's
     * thread, after the caller returns.
     */
    public void sendErrorMessage(String errorCode, String errorMsg) {
        Message msg = Message.obtain();
        msg.what = 903;
        msg.obj = errorMsg != null ? errorCode + "~_~" + errorMsg : errorCode;
        this.handler.sendMessage(msg);
    }

    /**
     * Only one box is shown at a time: the method refuses when the fragment already shows one. The
     * session is paused only when the fragment confirms the box appeared. Either button resumes it
     * before the caller's callback runs. Callers use the return value to decide whether to close
     * directly or reset state.
     */
    public boolean showMessageBox(String title, String message, String button1Text, String button2Text, final IZimFragmentCallBack.MessageBoxCallBack callBack) {
        if (this.zimFragment.hasShowMessageBox()) {
            return false;
        }
        if (this.zimFragment.onMessageBoxShow(title, message, button1Text, button2Text, new IZimFragmentCallBack.MessageBoxCallBack() {
            @Override
            public void onCancel() {
                FaceScanController.this.setPaused(false);
                if (callBack != null) {
                    callBack.onCancel();
                }
            }

            @Override
            public void onOK() {
                FaceScanController.this.setPaused(false);
                if (callBack != null) {
                    callBack.onOK();
                }
            }
        })) {
            setPaused(true);
            return true;
        }
        return false;
    }

    /**
     * Returns true when the code, compared case-insensitively, is in the network, initialisation
     * or system group and its box was shown; the caller then leaves closing to the box's OK.
     */
    public boolean showMappedMessage(String errorCode, IZimFragmentCallBack.MessageBoxCallBack callBack) {
        if (errorCode.equalsIgnoreCase(StatusCodes.CODE_1023) || errorCode.equalsIgnoreCase(StatusCodes.CODE_NETWORK_ERROR)
                || errorCode.equalsIgnoreCase(StatusCodes.CODE_NETWORK_TIMEOUT) || errorCode.equalsIgnoreCase(StatusCodes.CODE_1001)
                || errorCode.equalsIgnoreCase(StatusCodes.CODE_SERVER_ERROR) || errorCode.equalsIgnoreCase(StatusCodes.CODE_SERVER_RESPONSE_ERROR)) {
            return showMessageBox(getResString(StringRes.MSG_NETWORK_ERROR_TITLE), getResString(StringRes.MSG_NETWORK_ERROR_MESSAGE), getResString(StringRes.MSG_CONFIRM_BUTTON), null, callBack);
        }
        if (errorCode.equalsIgnoreCase(StatusCodes.CODE_INIT_FAILED) || errorCode.equalsIgnoreCase(StatusCodes.CODE_CAMERA_INIT_FAILED)
                || errorCode.equalsIgnoreCase(StatusCodes.CODE_CAMERA_OPEN_FAILED)) {
            return showMessageBox(getResString(StringRes.MSG_INIT_ERROR_TITLE), getResString(StringRes.MSG_INIT_ERROR_MESSAGE), getResString(StringRes.MSG_CONFIRM_BUTTON), null, callBack);
        }
        if (errorCode.equalsIgnoreCase(StatusCodes.CODE_SYSTEM_ERROR) || errorCode.equalsIgnoreCase(StatusCodes.CODE_SYSTEM_EXCEPTION)
                || errorCode.equalsIgnoreCase(StatusCodes.CODE_SDK_ERROR) || errorCode.equalsIgnoreCase(StatusCodes.CODE_ILLEGAL_STATE)
                || errorCode.equalsIgnoreCase(StatusCodes.CODE_ILLEGAL_ARGUMENT) || errorCode.equalsIgnoreCase(StatusCodes.CODE_DEVICE_ERROR)) {
            return showMessageBox(getResString(StringRes.MSG_SYSTEM_ERROR_TITLE), getResString(StringRes.MSG_SYSTEM_ERROR_MESSAGE), getResString(StringRes.MSG_CONFIRM_BUTTON), null, callBack);
        }
        return false;
    }

    /**
     * Builds the status line and tip text from the same face status, then updates the UI action.
     * The bundle is not read.
     */
    public void onFaceTips(int faceStatus, int tipsState, Bundle bundle) {
        String description = getStatusText(faceStatus);
        String tipsText = getFaceTips(faceStatus, tipsState);
        this.zimFragment.onFaceTipsUpdateFace(tipsText, description);
        updateUiShowAction(faceStatus);
    }

    public void onPhotinusStart() {
        // The overlay view must exist before the fragment starts the flash phase, so the color
        // updates from message 912 have somewhere to draw.
        ensurePhotinusView();
        this.zimFragment.onPhotinusBegin();
    }

    public void startCameraPreview() {
        // Hiding the snapshot first lets a restarted preview show the live camera instead of the
        // last captured frame.
        setSnapshotVisible(false);
        FaceVerifyManager manager = FaceVerifyManager.instance;
        if (manager != null && this.cameraView != null) {
            this.cameraView.setVisibility(View.VISIBLE);
            e.a = 600;
            this.cameraView.OooO0O0(this.activity, true, true, null);
            // Registering the manager as the camera callback is how frames reach it. The fragment
            // is told the preview began even when no camera view exists.
            this.cameraView.setCameraCallback(manager);
        }
        this.zimFragment.onCameraPreviewBegin();
    }

    public void stopCameraPreview() {
        CameraInterface cameraInterface = null;
        if (this.cameraView != null) {
            cameraInterface = this.cameraView.getCameraInterface();
        }
        if (cameraInterface != null) {
            cameraInterface.stopPreview();
        }
        this.zimFragment.onCameraPreviewEnd();
    }

    /**
     * A missing frame ends the session with CODE_1036. A missing ossConfig ends it with CODE_1023,
     * which handleVerifyResult can show as a network error box. Earlier files are cleared before
     * new ones are added, so each slot index refers to this attempt. Upload errors other than an
     * invalid access key only get logged here.
     */
    public void uploadFaceImage() {
        byte[] buffer = FaceVerifyManager.instance.getFrameBytes();
        if (buffer == null) {
            finishWithCode(StatusCodes.CODE_1036);
            return;
        }
        OSSConfig ossConfig = FaceVerifyManager.instance.ossConfig;
        if (ossConfig == null) {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "uploadFaceImage", "status", "false", "errMsg", "ossConfig is invalid");
            finishWithCode(StatusCodes.CODE_1023);
            return;
        }
        OssUploader.getInstance().clearFiles();
        addUploadFiles(buffer, ossConfig);
        OssUploader.getInstance().startUpload(FaceVerifyManager.instance.context, ossConfig.OssEndPoint, ossConfig.AccessKeyId, ossConfig.AccessKeySecret, ossConfig.SecurityToken, new OssUploader.UploadCallback() {
            @Override
            public void onFinish(int idx, int total) {
                FaceScanController.this.onUploadFinished(idx, total);
            }

            @Override
            public boolean onUploadError(int idx, String bucketName, String fileName, String errMsg) {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "ossUploadFileError", "idx", "" + idx, "fileName", fileName, "errMsg", errMsg);
                // The error text is matched case-insensitively, and only an invalid access key
                // ends the session from this callback.
                if ("InvalidAccessKeyId".equalsIgnoreCase(errMsg)) {
                    FaceScanController.this.finishWithCode(StatusCodes.CODE_INVALID_ACCESS_KEY);
                }
                return false;
            }

            @Override
            public boolean onUploadSuccess(int idx, String bucketName, String fileName) {
                return true;
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        if (this.zimFragment.onBackPressed() || this.zimFragment.hasShowMessageBox()) {
            return true;
        }
        if (this.closeCallBack == null) {
            this.closeCallBack = createCloseCallBack();
        }
        this.closeCallBack.onClose();
        return true;
    }

    @Override
    public void onDestroy() {
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
        }
        FaceVerifyManager instance = FaceVerifyManager.instance;
        ToygerFaceService faceService = instance.faceService;
        if (faceService != null) {
            try {
                faceService.release();
            } catch (Exception ignored) {
            }
        }
        instance.clearFrames(instance.frameHistory);
        instance.clearFrames(instance.recentFrames);
        Bitmap bitmap = instance.faceBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            instance.faceBitmap.recycle();
            instance.faceBitmap = null;
        }
        instance.releaseHandler();
        instance.uiCustomListener = null;
        instance.faceData = null;
        instance.camera = null;
        instance.faceService = null;
        instance.faceAttr = null;
        OssUploader.getInstance().release();
        String costMs = Long.toString(System.currentTimeMillis() - this.createTime);
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "destroyToygerActivity", "timeCost", costMs);
        this.handler.removeCallbacksAndMessages(null);
        this.handler.removeMessages(0);
    }

    @Override
    public void onPause() {
        // Pausing is ignored in states RET, FACE_COMPLETED and PHOTINUS. Otherwise the preview
        // stops, the timer is cancelled and a pause box is offered. Its OK retries, and its cancel
        // button ends with CODE_1008.
        b verifyState = FaceVerifyManager.instance.verifyState;
        if (b.RET == verifyState || b.FACE_COMPLETED == verifyState || b.PHOTINUS == verifyState) {
            return;
        }
        if (this.cameraView != null) {
            CameraInterface cameraInterface = this.cameraView.getCameraInterface();
            if (cameraInterface != null) {
                cameraInterface.getCamera().stopPreview();
            }
        }
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
        }
        if (checkRetryAllowed()) {
            showMessageBox(getResString(StringRes.MSG_PAUSE_TITLE), "", getResString(StringRes.MSG_RETRY_BUTTON), getResString(StringRes.MSG_PAUSE_RIGHT), new IZimFragmentCallBack.MessageBoxCallBack() {
                @Override
                public void onCancel() {
                    RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "userBack", "type", "pressCloseButton");
                    FaceScanController.this.finishWithCode(StatusCodes.CODE_1008);
                }

                @Override
                public void onOK() {
                    FaceScanController.this.onTimeoutRetry();
                }
            });
        }
        // PREVIEW here marks that the preview was stopped by a pause. onTimeoutRetry then restarts
        // it, and the timer's finish box uses the pause title.
        this.state = STATE_PREVIEW;
    }

    @Override
    public void onResume() {
        // PAUSED is set only in onStop, so returning to the activity after it was stopped ends the
        // session instead of resuming the scan.
        if (this.state == STATE_PAUSED) {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "userBack", "type", "pressBackClose");
            finishWithCode(StatusCodes.CODE_1008);
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        // Any open box, including the pause box from onPause, is hidden, so onResume's close does
        // not compete with a stale dialog.
        this.state = STATE_PAUSED;
        this.zimFragment.hideMessageBox();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
