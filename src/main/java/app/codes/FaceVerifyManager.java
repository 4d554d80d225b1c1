/*
 * Runs one face verification session through a single shared instance. init resets the session,
 * builds the face service and a config map from the verify config held in faceData, and moves
 * verifyState to FACE_CAPTURING. Camera frames arrive in onFrame, which configures the service on
 * the first frame, can keep frames for a video, and feeds color and depth frames to the service.
 * The service answers through the overloaded a methods: they keep face attributes, post handler
 * messages and, on capture end, either enter the PHOTINUS state or call completeAndUpload, which
 * encodes the kept frames on a worker thread and posts 902. The same object also serves the OCR
 * pages as a FaceSdkBridge and the wish flow as a WishControlCallback.
 */
package app.codes;

import camera.CameraData;
import camera.CameraInterface;
import camera.CameraListener;

import app.util.EventCallback;
import app.util.VideoEncoder;
import app.util.MeasuredPayload;
import app.util.ResultCallback;

import app.callback.FaceScanActivity;
import app.callback.ScanCallbacks;
import app.resource.FaceSdkBridge;
import app.resource.OcrCallback;

import app.control.WishControlCallback;

import app.util2.CodecUtils;
import app.util2.FileUtils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alipay.face.api.IZimFragment;
import com.alipay.face.api.ZIMRetCallback;
import com.alipay.face.api.ZIMUICustomListener;
import com.alipay.face.config.DeviceSetting;
import com.alipay.face.config.OSSConfig;
import com.alipay.face.config.VoiceConfig;
import com.alipay.face.config.WishConfig;
import com.alipay.face.log.RecordLevel;
import com.alipay.face.log.RecordService;
import com.alipay.face.network.model.NetworkEnv;
import com.alipay.face.network.model.OCRInfo;
import com.alipay.face.photinus.PhotinusEmulator;
import com.alipay.face.photinus.VideoFormatConfig;
import com.alipay.zoloz.toyger.ToygerAttr;
import com.alipay.zoloz.toyger.algorithm.TGDepthFrame;
import com.alipay.zoloz.toyger.algorithm.TGFaceAttr;
import com.alipay.zoloz.toyger.algorithm.TGFaceState;
import com.alipay.zoloz.toyger.algorithm.TGFrame;
import com.alipay.zoloz.toyger.algorithm.ToygerCameraConfig;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.alipay.zoloz.toyger.face.ToygerFaceAttr;
import com.alipay.zoloz.toyger.face.ToygerFaceCallback;
import com.alipay.zoloz.toyger.face.ToygerFaceService;
import com.alipay.zoloz.toyger.face.ToygerFaceState;

import faceverify.b;
import faceverify.c;
import faceverify.g1;
import faceverify.i;
import faceverify.j;
import faceverify.n;
import faceverify.p;
import faceverify.r;
import faceverify.t;
import faceverify.u;
import faceverify.z0;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ReadOnlyBufferException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import upload.OssUploader;

public class FaceVerifyManager implements ToygerFaceCallback, CameraListener, FaceSdkBridge, WishControlCallback {

    /**
     * Created once by the static initializer. VideoCallback, saveVideoFile, finishWithCode and
     * completeAndUpload read or write fields through it rather than through this.
     */
    public static FaceVerifyManager instance;
    public Context context;
    public Handler handler;
    /**
     * onFrame passes frames to the face service only in FACE_CAPTURING or FACE_CAPTURING_DARK, and
     * to the emulator only in PHOTINUS. finishWithCode returns early once the state is RET, so its
     * callback fires at most once until init resets the state.
     */
    public b verifyState;
    public ToygerFaceService faceService;
    public ZIMRetCallback retCallback;
    public WishConfig wishConfig;
    public VoiceConfig voiceConfig;
    public OSSConfig ossConfig;
    public ZIMUICustomListener uiCustomListener;
    public CameraInterface camera;
    public NetworkEnv networkEnv;
    public Class<? extends IZimFragment> cameraFragmentClass;
    public Class<? extends IZimFragment> fragmentClass;
    public Class<? extends ScanCallbacks> resultActivityClass;
    /**
     * init sets this to empty. VideoCallback and saveVideoFile set it to the written file, or to
     * null when no file could be produced.
     */
    public String videoFilePath;
    public String token;
    public String sessionId;
    public String verifyToken;
    public byte[] recordBytes;
    /**
     * Set by the a overload that takes bytes, an attribute and a path, returned by getFrameBytes,
     * and cleared by finishWithCode.
     */
    public byte[] frameBytes;
    /**
     * getVerifyConfig reads its nested config. Until setFaceData supplies one, init fails and
     * every config-driven branch takes its default.
     */
    public n faceData;
    public String metaInfo;
    public boolean showErrorMessageBox;


    /**
     * Lets one frame at a time into processImage; onFrame drops a frame that arrives while the
     * previous one is still being processed. init replaces it with a fresh false flag.
     */
    public AtomicBoolean frameProcessing = new AtomicBoolean(false);
    /**
     * Set by the first onFrame after init, so the face service is configured from the camera once
     * per session, even when that config call fails.
     */
    public boolean cameraConfigured = false;
    /**
     * Passed to faceService.config on the first frame. init and onFrame add keys without clearing
     * the map, so keys from an earlier session stay unless they are overwritten.
     */
    public Map<String, Object> configMap = new HashMap<>();
    /**
     * Frames recorded by onFrame while recording is on; handleFrameCommand copies them into
     * recentFrames.
     */
    public ArrayList<CameraData> frameHistory;
    /**
     * Frames that completeAndUpload encodes, trimmed to the newest 40 by handleFrameCommand.
     * VideoCallback sets both lists to null when it finishes.
     */
    public ArrayList<CameraData> recentFrames;
    public boolean recordEnabled = false;
    public Bundle faceBundle;
    public boolean enabledFlag;

    /**
     * init sets this to true, then lets the photinus config override it; when it is true, capture
     * end goes through the emulator before completeAndUpload.
     */
    public boolean usePhotinus = false;
    public boolean photinusOption = true;
    public int photinusParam = 0;
    /**
     * True from capture end until the emulator reports its files. While it and the PHOTINUS state
     * hold, onFrame hands frames to handlePhotinusFrame.
     */
    public boolean photinusPending = false;
    /**
     * Makes handlePhotinusFrame call startPhotinus on the first photinus frame only, using that
     * frame's size.
     */
    public boolean firstFrame = true;
    public PhotinusEmulator photinusEmulator;
    public String photinusPath;
    public String photinusVideoPath;
    /**
     * Camera view rotation taken when the emulator starts, and stamped on every frame passed to
     * it.
     */
    public int cameraRotation;
    /**
     * Set in startPhotinus, before the listener is registered, so onUrisChanged can log the time
     * since the emulator started.
     */
    public Long startTimeMillis;

    public g1 faceInfo;

    public ToygerFaceAttr faceAttr;
    public String imagePath;
    public byte[] encodedBytes;
    public Bitmap faceBitmap;
    public OCRInfo ocrInfo = null;
    public String ocrText = null;


    /**
     * Static helpers that let the nested callback classes post to the outer manager's handler.
     */
    public static void postEmptyMessage(FaceVerifyManager instance, int message) {
        instance.sendEmptyMessage(message);
    }

    /**
     * Returns the flag it was given, so it can be used inside an expression.
     */
    public static boolean setPhotinusPending(FaceVerifyManager instance, boolean flag) {
        instance.photinusPending = flag;
        return flag;
    }

    public static void sendPhotinusStatus(FaceVerifyManager instance, int color) {
        instance.sendPhotinusColor(color);
    }


    /**
     * Forwards emulator events to the manager. Color changes become message 912; a stop posts 913
     * and hands the camera back to the emulator; file readiness stores both paths, clears
     * photinusPending and starts completeAndUpload.
     */
    public static final class PhotinusCallback implements EventCallback {
        public FaceVerifyManager outer;

        public PhotinusCallback(FaceVerifyManager manager) {
            outer = manager;
        }

        @Override
        public void onUrisChanged(Uri videoUri, Uri infoUri) {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "photinusFileReady", "elapsedTime", Long.toString(System.currentTimeMillis() - outer.startTimeMillis));
            // Either uri may be null, and a null uri keeps the path already stored.
            if (videoUri != null) {
                outer.photinusVideoPath = videoUri.getPath();
            }
            if (infoUri != null) {
                outer.photinusPath = infoUri.getPath();
            }
            // The pending flag is cleared before completion so onFrame stops passing frames to the
            // emulator.
            setPhotinusPending(outer, false);
            outer.completeAndUpload();
        }

        @Override
        public void onEncoderError(String strError) {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "photinusEncoderError", "reason", strError);
        }

        @Override
        public void onColorChanged(int color) {
            sendPhotinusStatus(outer, color);
        }

        @Override
        public void onStarted() {
            // Does nothing when the manager has no camera.
            CameraInterface camera = outer.camera;
            if (camera != null) {
                camera.lockCameraWhiteBalanceAndExposure();
            }
        }

        @Override
        public void onStopped() {
            postEmptyMessage(outer, 913);
            // startPhotinusCamera needs photinusEmulator, which exists only when init enabled
            // photinus.
            outer.startPhotinusCamera();
        }

        @Override
        public void onTakePictureError(String strError) {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "photinusTakePicture", "reason", strError);
        }
    }


    /**
     * Receives the result of VideoEncoder.encodeVideo from completeAndUpload. A usable uri stores
     * its path; anything else falls back to a zip written by saveVideoFile. Both paths clear the
     * frame lists and post 902.
     */
    public static final class VideoCallback implements ResultCallback {
        public FaceVerifyManager outer;

        public VideoCallback(FaceVerifyManager manager) {
            outer = manager;
        }

        @Override
        public void onUrlReady(Uri videoPath) {
            String path = null;
            if (videoPath != null) {
                path = videoPath.getPath();
                // A null uri or an empty path is treated as a failure and sent to onError with
                // that path.
                if (!TextUtils.isEmpty(path)) {
                    instance.videoFilePath = path;
                    clearFrameLists();
                    outer.sendEmptyMessage(902);
                    return;
                }
            }
            instance.videoFilePath = null;
            this.onError(path);
        }

        @Override
        public void onError(String err) {
            if (outer.camera != null) {
                // saveVideoFile reads frameHistory, so it has to run before clearFrameLists, which
                // empties the list and sets it to null.
                int rotation = outer.getCameraRotation();
                int colorWidth = outer.camera.getColorWidth();
                int colorHeight = outer.camera.getColorHeight();
                outer.saveVideoFile(colorWidth, colorHeight, rotation);
            } else {
                instance.videoFilePath = null;
            }
            clearFrameLists();
            outer.sendEmptyMessage(902);
        }

        /**
         * Sets both lists to null as well as clearing them. Until setRecordEnabled(true) recreates
         * them, handleFrameCommand does nothing because recentFrames is null.
         */
        public void clearFrameLists() {
            if (this.outer.recentFrames != null) {
                this.outer.recentFrames.clear();
                this.outer.recentFrames = null;
            }
            if (this.outer.frameHistory != null) {
                this.outer.frameHistory.clear();
                this.outer.frameHistory = null;
            }
        }
    }


    static {
        instance = new FaceVerifyManager();
    }

    public FaceVerifyManager() {
        // Starts in INIT; init moves the state to FACE_CAPTURING only when setup succeeds.
        this.verifyState = b.INIT;
    }

    /**
     * Returns the state that was replaced.
     */
    public b setVerifyState(b newState) {
        b previousState = this.verifyState;
        this.verifyState = newState;
        return previousState;
    }

    public void onVideoPath(String videoPath) {
    }


    // The device setting overrides the camera rotation unless it is set to automatic
    public final int getCameraRotation() {
        // Worked example: view rotation 90 on a camera that isFrontCamera does not report gives
        // (360 - 90) % 360 = 270, and 0 stays 0 because of the modulo. A fixed device setting with
        // angle 180 returns 180 whatever the camera reports.
        int rotation = 0;
        if (this.camera != null) {
            rotation = this.camera.getCameraViewRotation();
            if (!isFrontCamera()) {
                rotation = (360 - rotation) % 360;
            }
        }
        j verifyConfig = this.getVerifyConfig();
        if (verifyConfig != null) {
            DeviceSetting[] deviceSettings = verifyConfig.getDeviceSettings();
            // Only the first device setting is used; an empty array keeps the value taken from the
            // camera.
            if (deviceSettings.length > 0) {
                DeviceSetting setting = deviceSettings[0];
                if (setting.isAlgorithmAuto()) {
                    if (this.camera != null) {
                        rotation = this.camera.getCameraViewRotation();
                        if (!isFrontCamera()) {
                            rotation = (360 - rotation) % 360;
                        }
                    }
                } else {
                    rotation = setting.getAlgorithmAngle();
                }
            }
        }
        return rotation;
    }

    /**
     * Sends message 912 with the emulator color in arg1.
     */
    public final void sendPhotinusColor(int color) {
        Message msg = Message.obtain();
        msg.what = 912;
        msg.arg1 = color;
        sendMessage(msg);
    }

    public final void saveVideoFile(int cropWidth, int cropHeight, int rotation) {
        try {
            // Any earlier zip is deleted first, so the file holds only this session's frames.
            String zipPath = this.context.getFilesDir().getAbsolutePath() + "/" + "toyger_verify_video.zip";
            File zipFile = new File(zipPath);
            if (zipFile.exists()) {
                zipFile.delete();
            }
            i.a(i.a(frameHistory), zipFile, cropWidth, cropHeight, rotation);
            instance.videoFilePath = zipPath;
        } catch (Exception e) {
            // Any failure while writing leaves videoFilePath null rather than pointing at a
            // partial file.
            instance.videoFilePath = null;
            e.printStackTrace();
        }
    }

    /**
     * Synchronized with releaseHandler and the other senders, so the handler cannot be cleared
     * between the null check and the send. Messages sent without a handler are dropped.
     */
    public final synchronized void sendMessage(Message msg) {
        Handler currentHandler = this.handler;
        if (currentHandler != null) {
            currentHandler.sendMessage(msg);
        }

    }

    public void setFaceData(n faceData) {
        this.faceData = faceData;
        // faceData.c.e is copied to FaceDataFrameInfo.info_cache only when both faceData and c
        // exist.
        if (faceData != null && faceData.c != null) {
            FaceDataFrameInfo.info_cache = faceData.c.e;
        }
        j verifyConfig = this.getVerifyConfig();
        if (verifyConfig == null) {
            i.a = true;
        } else {
            JSONObject simpleFlags;
            // i.a becomes false only when the config has simple flags whose enable key is present
            // and false. A missing config, missing flags or a missing key all set it to true.
            if ((simpleFlags = verifyConfig.getSimpleFlags()) != null && simpleFlags.containsKey("enable") && !simpleFlags.getBooleanValue("enable")) {
                i.a = false;
            } else {
                i.a = true;
            }
        }

    }

    public final void sendErrorMessage(String err) {
        Message msg = Message.obtain();
        // Sends message 903 with the status code or text in obj.
        msg.what = 903;
        msg.obj = err;
        sendMessage(msg);
    }

    // 保证在Handler线程上运行Runnable
    public final synchronized void postToHandler(Runnable runnable) {
        // The runnable is dropped when there is no handler.
        if (this.handler != null) {
            this.handler.post(runnable);
        }
    }

    // 完成验证，并保存一个错误码
    public void finishWithCode(String code, String msg) {
        // The event is logged and flushed before the RET check, so repeated calls are still
        // recorded even though only the first one reaches retCallback.
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "sendErrorCode", "errCode", code);
        RecordService.getInstance().flush();
        if (b.RET == instance.verifyState) {
            return;
        }
        instance.setVerifyState(b.RET);

        if (instance.retCallback != null) {
            instance.retCallback.onZimFinish(code, msg);
        }
        encodedBytes = null;
        recordBytes = null;
        frameBytes = null;
    }

    public final void handleFrameCommand(int command) {
        // Does nothing without a handler, while recording is off, or after VideoCallback has set
        // recentFrames to null. All list work runs on the handler thread.
        if (this.handler == null || !this.recordEnabled || this.recentFrames == null) {
            return;
        }
        // Commands 11, 14 and 15 append frameHistory to recentFrames and drop the oldest frames.
        // Example: 10 recent plus 41 history frames gives 51, so 11 are removed and 40 remain.
        if (command == 11 || command == 14 || command == 15) {
            postToHandler(new Runnable() {
                public void run() {
                    recentFrames.addAll(frameHistory);
                    while (recentFrames.size() > 40) {
                        recentFrames.remove(0);
                    }
                }
            });
        } else if (command == 902) {
            if (recentFrames.size() <= 0) {
                postToHandler(new Runnable() {
                    public void run() {
                        recentFrames.addAll(frameHistory);
                        while (recentFrames.size() > 40) {
                            recentFrames.remove(0);
                        }
                    }
                });
            }
        } else if (command == 1) {
            // Command 1 clears info_cache_bak at once and empties recentFrames on the handler
            // thread.
            FaceDataFrameInfo.info_cache_bak = "";
            postToHandler(new Runnable() {
                public void run() {
                    clearFrames(recentFrames);
                }
            });
        }
    }

    public final void clearFrames(List<CameraData> frames) {
        // Accepts null or empty lists.
        if (frames != null && frames.size() > 0) {
            frames.clear();
        }
    }

    public final boolean startPhotinus(int width, int height) {
        // Posts 911 before setup, so the message goes out even when setup fails.
        sendEmptyMessage(911);
        // When OooOOOo returns false, no rotation, start time or listener is set and the emulator
        // is not started.
        if (!this.photinusEmulator.OooOOOo(this.context, width, height, instance.getCameraRotation(), this.photinusParam, 5, 2, this.photinusOption)) {
            return false;
        } else {
            // The rotation is taken only after setup succeeds, and handlePhotinusFrame stamps it
            // on every frame it passes on.
            this.cameraRotation = this.camera.getCameraViewRotation();
            this.startTimeMillis = System.currentTimeMillis();
            // The listener is registered before OooOO0O is called.
            EventCallback listener = new PhotinusCallback(this);
            this.photinusEmulator.OooOo00(listener);
            this.photinusEmulator.OooOO0O();
            RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "photinusStart", "usePhotinus", String.valueOf(this.usePhotinus));
            return true;
        }
    }

    public synchronized void setRecordEnabled(boolean recordEnabled) {
        // Enabling creates both lists or empties the existing ones. Disabling leaves the lists as
        // they are.
        this.recordEnabled = recordEnabled;
        if (this.recordEnabled) {
            if (this.frameHistory == null) {
                this.frameHistory = new ArrayList<>();
            } else {
                this.clearFrames(this.frameHistory);
            }
            if (this.recentFrames == null) {
                this.recentFrames = new ArrayList<>();
            } else {
                this.clearFrames(this.recentFrames);
            }
        }
    }


    public boolean init(Context context, Handler handler, CameraInterface mainCamera) {
        if (context != null) {
            // The manager keeps the application context, not the caller's.
            context = context.getApplicationContext();
        }

        this.faceBitmap = null;
        this.verifyState = b.INIT;
        this.frameProcessing = new AtomicBoolean(false);
        this.cameraConfigured = false;
        this.videoFilePath = "";
        this.usePhotinus = true;
        this.photinusOption = true;
        this.photinusPath = null;
        this.photinusVideoPath = null;
        this.photinusPending = false;
        this.firstFrame = true;
        this.photinusEmulator = null;
        this.cameraRotation = 0;
        this.startTimeMillis = null;
        this.clearFrames(this.frameHistory);
        this.clearFrames(this.recentFrames);
        // this.context still holds the previous session's context here, because it is replaced
        // only below. On the first call it is null and cleanup of the old cache directory and
        // video files is skipped.
        if (this.context != null) {
            FileUtils.deleteDirectory(new File(this.context.getCacheDir(), "ZLZPhontinus"));
            String path = this.context.getFilesDir().getAbsolutePath();
            FileUtils.deleteFile(path + File.separator + "toyger_verify_video.zip");
            FileUtils.deleteFile(path + File.separator + "toyger_verify_video.mp4");
        }

        this.context = context;
        this.handler = handler;
        this.camera = mainCamera;
        this.faceService = new ToygerFaceService();
        // The manager registers itself as the service callback, so the overloaded a methods
        // receive its results.
        if (!this.faceService.init(this.context, false, this)) {
            return false;
        }

        j verifyConfig = this.getVerifyConfig();
        if (verifyConfig != null) {
            r photinusCfg = verifyConfig.getPhotinusCfg();
            if (photinusCfg != null) {
                // Without a photinus config the defaults set above stay: photinus on and option
                // true.
                this.usePhotinus = photinusCfg.a;
                this.photinusParam = photinusCfg.b;
                this.photinusOption = photinusCfg.c;
            }
        }

        if (this.usePhotinus) {
            // A failure to construct the emulator fails init, and the stack trace is logged.
            try {
                this.photinusEmulator = new PhotinusEmulator();
            } catch (Throwable th) {
                RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "ClientConfigError", "status", Log.getStackTraceString(th));
                return false;
            }
        }

        // A null config fails init even after the emulator has been created.
        if (verifyConfig == null) {
            RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "ClientConfigError", "status", "ClientCfg null");
            return false;

        } else {
            this.configMap.put("porting", "JRCloud");
            // The public key is read from an app asset into the config map.
            this.configMap.put("pubkey", CodecUtils.readAssetAsString(this.context, "bid-log-key-public.key"));
            this.configMap.put("meta_serializer", Integer.toString(1));
            this.configMap.put("LocalMatchingCommand", verifyConfig.getVerifyMode());
            this.configMap.put("algorithmConfig", verifyConfig.getAlgorithm().toJSONString());
            this.configMap.put("uploadConfig", verifyConfig.getUpload().toJSONString());
            // Only from this state does onFrame start passing frames to the face service.
            this.verifyState = b.FACE_CAPTURING;
            return true;
        }
    }

    public j getVerifyConfig() {
        // Returns null when faceData or its nested c is missing, which callers treat as no config.
        if (this.faceData != null && this.faceData.c != null) {
            return this.faceData.c.g;
        }
        return null;
    }

    // 设置：是否可以处理highQualityImage
    public void setHighQualityEnabled(boolean enabled) {
        ToygerFaceService tfs = faceService;
        if (tfs != null) {
            try {
                tfs.setCanHandleHighQualityImage(enabled);
            } catch (Exception e) {
            }
        }
    }


    // 设置：是否可以完成
    public void setCompleteWhenDone(boolean enabled) {
        // Follows the same pattern as setHighQualityEnabled and is switched by the same two
        // callers.
        ToygerFaceService tfs = faceService;
        if (tfs != null) {
            try {
                tfs.setCanCompleteWhenCaptureDone(enabled);
            } catch (Exception e) {
            }
        }
    }

    public final synchronized void sendEmptyMessage(int what) {
        Handler currentHandler = this.handler;
        if (currentHandler != null) {
            // Like sendMessage, this does nothing once releaseHandler has run.
            currentHandler.sendEmptyMessage(what);
        }
    }

    public byte[] getFrameBytes() {
        return this.frameBytes;
    }


    @Override
    public void onFrame(CameraData cameraData) {
        // The first frame after init configures the service with the mirror flag, camera
        // parameters and ROI; without a camera, an empty camera config is used.
        if (!cameraConfigured) {
            ToygerCameraConfig config = new ToygerCameraConfig();
            CameraInterface camera = this.camera;
            if (camera != null) {
                configMap.put("is_mirror", Boolean.toString(camera.isMirror()));
                if (camera.getCameraParams() != null) {
                    config.cameraParams = camera.getCameraParams();
                }
                config.roiRect = camera.getROI();
            }
            configMap.put("camera_config", config);
            if (this.faceService != null) {
                if (!this.faceService.config(this.configMap)) {
                    RecordService.getInstance().recordEvent(RecordLevel.LOG_ERROR, "faceServiceConfig", "status", "false");
                    // A failed config is reported as message 903 with CODE_1001.
                    sendErrorMessage(StatusCodes.CODE_1001);
                } else if (this.wishConfig != null) {
                    setHighQualityEnabled(false);
                    setCompleteWhenDone(false);
                } else if (this.faceService != null) {
                    try {
                        // Without a wish config, action detection is turned off;
                        // setRecordingActive can turn it back on.
                        this.faceService.setCanContinueDetectAction(false);
                    } catch (Exception ignore) {

                    }

                }
            }
            this.cameraConfigured = true;
        }
        // Photinus frames skip the frameProcessing guard and never reach the face service.
        if (b.PHOTINUS == this.verifyState && this.photinusPending) {
            handlePhotinusFrame(cameraData);
            return;
        }
        if (b.FACE_CAPTURING != this.verifyState && b.FACE_CAPTURING_DARK != this.verifyState) {
            return;
        }
        // getAndSet returns the old value, so true means another frame is still being processed
        // and this one is dropped.
        if (this.frameProcessing.getAndSet(true)) {
            return;
        }



        int captureMode;
        ByteBuffer depthBuffer;
        ByteBuffer colorBuffer;
        ArrayList<TGFrame> colorFrames;
        TGDepthFrame depthFrame = null;
        // The rotation is computed once and shared by the recorded frame and the color and depth
        // frames.
        int screenRotation = this.getCameraRotation();

        if (instance.recordEnabled) {
            // Stop recording once the saved and recent frames together exceed 40
            boolean canRecord = true;
            if (this.recentFrames.size() > 0) {
                int recentFramesSize = this.recentFrames.size() + frameHistory.size();
                canRecord = recentFramesSize <= 40;
            }
            // When recentFrames is empty, frames are always recorded. Example: with 30 recent and
            // 11 history frames the sum is 41, so the frame is skipped.
            if (canRecord) {
                // The oldest frame is removed only above 40, so the list peaks at 41: 41 drops to
                // 40, then the add brings it back to 41.
                if (this.frameHistory.size() > 40) {
                    this.frameHistory.remove(0);
                }
                cameraData.setRotation(screenRotation);
                this.frameHistory.add(cameraData);
            }
        }
        try {
            // array() throws for a read-only or non-array buffer, and any exception just skips
            // this step.
            byte[] temporaryBytes = cameraData.getColorBuffer().array();
            c.k.a(temporaryBytes, cameraData.getColorWidth(), cameraData.getColorHeight(), screenRotation);
        } catch (Exception ignore) {

        }
        colorBuffer = cameraData.getColorBuffer();
        if (colorBuffer != null) {
            colorFrames = new ArrayList<TGFrame>();
            // Only the two capturing states get here, so 0 means FACE_CAPTURING and 1 means
            // FACE_CAPTURING_DARK.
            captureMode = b.FACE_CAPTURING == this.verifyState ? 0 : 1;
            TGFrame colorFrame = new TGFrame(colorBuffer, cameraData.getColorWidth(), cameraData.getColorHeight(), screenRotation, cameraData.getColorFrameMode(), captureMode);
            colorFrames.add(colorFrame);
        } else {
            // A missing color buffer passes a null list; a missing depth buffer passes a null
            // depth frame.
            colorFrames = null;
        }
        depthBuffer = cameraData.getDepthBuffer();
        if (depthBuffer != null) {
            depthFrame = new TGDepthFrame(depthBuffer, cameraData.getDepthWidth(), cameraData.getDepthHeight(), screenRotation);
        }

        ToygerFaceService faceService = this.faceService;
        if (faceService != null) {
            faceService.processImage(colorFrames, depthFrame);
        }
        // The guard is released only after processImage returns.
        this.frameProcessing.set(false);
    }


    public final void handlePhotinusFrame(CameraData cameraData) {
        // firstFrame is cleared even when startPhotinus fails, so the start is tried once per
        // session.
        if (this.firstFrame) {
            this.startPhotinus(cameraData.getColorWidth(), cameraData.getColorHeight());
            this.firstFrame = false;
        }

        ByteBuffer colorBuffer = cameraData.getColorBuffer();
        byte[] data = null;
        try {
            // The frame is copied into a new array, first from the backing array. Read-only or
            // non-array buffers are read from their current position instead, which advances that
            // position.
            byte[] array = colorBuffer.array();
            data = new byte[array.length];
            System.arraycopy(array, 0, data, 0, array.length);
        } catch (ReadOnlyBufferException ignore) {
            if (data == null) {
                data = new byte[colorBuffer.remaining()];
                colorBuffer.get(data);
            }
        } catch (UnsupportedOperationException ignore) {
            if (data == null) {
                data = new byte[colorBuffer.remaining()];
                colorBuffer.get(data);
            }
        } catch (Throwable th) {
            if (data == null) {
                data = new byte[colorBuffer.remaining()];
                colorBuffer.get(data);
            }
            // Other errors still fill data, then are rethrown to the caller.
            throw th;
        }
        MeasuredPayload frameData = new MeasuredPayload(data);
        frameData.rotation = this.cameraRotation;
        // The frame carries the rotation taken in startPhotinus, not the current one.
        this.photinusEmulator.OooO(frameData);
    }

    @Override
    public void onCameraSizeChanged(double width, double height) {
        Message msg = Message.obtain();
        // Sends message 901 with width in arg1 and height in arg2; for example, 1280.9 becomes
        // 1280.
        msg.what = 901;
        // The size is truncated to int.
        msg.arg1 = (int) width;
        msg.arg2 = (int) height;
        sendMessage(msg);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }


    public final synchronized void releaseHandler() {
        // removeMessages(0) removes only queued messages whose what is 0. Setting handler to null
        // makes every later send or post a no-op.
        Handler currentHandler = this.handler;
        if (currentHandler != null) {
            currentHandler.removeCallbacks(null);
            this.handler.removeMessages(0);
            this.handler = null;
        }
    }


    public boolean startVerify() {
        ((u) t.a).a();
        // Returns true whenever the call above returns.
        return true;
    }


    public boolean hasOcrAction() {
        j verifyConfig = this.getVerifyConfig();
        if (verifyConfig == null) {
            return false;
        }
        ArrayList<p> sdkActionList = verifyConfig.getSdkActionList();
        // True when any SDK action's b equals "ocr" ignoring case, so "OCR" matches. A missing or
        // empty list gives false.
        if (sdkActionList != null && sdkActionList.size() > 0) {
            for (p action : sdkActionList) {
                if ("ocr".equalsIgnoreCase(action.b)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }


    @Override
    public boolean a(Bitmap bitmap, ToygerAttr attr) {
        // A null bitmap keeps the one stored earlier; the method always returns true.
        if (bitmap != null) {
            faceBitmap = bitmap;
        }
        return true;
    }

    @Override // 摄像头异常：100/101/102
    public void onError(int code) {
        String err = null;
        switch (code) {
            case 100:
                err = StatusCodes.CODE_1002;
                break;
            case 101:
                err = StatusCodes.CODE_1020;
                break;
            case 102:
                err = StatusCodes.CODE_1021;
                break;
            default:
                // Codes other than 100, 101 and 102 are sent as text that includes the code. All
                // of them go out as message 903.
                err = "unkown Camera Code =>" + code;
                break;
        }
        sendErrorMessage(err);
    }



    @Override
    public boolean a(z0 state, ToygerAttr attr, Map extras) {
        TGFaceState faceState = (ToygerFaceState) state;
        ToygerFaceAttr faceAttr = (ToygerFaceAttr) attr;
        int messageCode = faceState.messageCode;
        int staticMessage = faceState.staticMessage;

        {
            c faceCache = c.k;
            if (faceCache.e != null) {
                // c.k.e holds at most 16 attributes: at 16 entries the oldest is removed before
                // the new one is added.
                if (faceCache.e.size() > 15) {
                    faceCache.e.remove(0);
                }
                faceCache.e.add(faceAttr);
            }

            c target;
            // The first call copies a through d into f through i and stores the attribute in j.
            if (faceCache.f == null) {
                target = faceCache;
                faceCache.f = faceCache.a;
                target.g = faceCache.b;
                target.h = faceCache.c;
                target.i = faceCache.d;
                target.j = faceAttr;
            } else {
                TGFaceAttr bestAttr;
                // Later calls replace the snapshot only when the new attribute has a face and a
                // higher quality than j (for example 0.7 over 0.5), or when j is null.
                if ((bestAttr = faceCache.j) != null && faceAttr.hasFace && faceAttr.quality > bestAttr.quality) {
                    target = faceCache;
                    faceCache.j = faceAttr;
                    target.f = faceCache.a;
                    target.g = faceCache.b;
                    target.h = faceCache.c;
                    target.i = faceCache.d;
                } else if (faceCache.j == null) {
                    target = faceCache;
                    faceCache.j = faceAttr;
                    target.f = faceCache.a;
                    target.g = faceCache.b;
                    target.h = faceCache.c;
                    target.i = faceCache.d;
                }
            }
        }

        if (this.handler != null) {
            Message msg = Message.obtain();
            // Sends message 904 with messageCode in arg1 and staticMessage in arg2.
            msg.what = 904;
            msg.arg1 = messageCode;
            msg.arg2 = staticMessage;
            if (this.wishConfig != null) {
                // One Bundle is created once and refilled for each message, and it is attached
                // only when a wish config is set.
                if (this.faceBundle == null) {
                    this.faceBundle = new Bundle();
                }

                this.faceBundle.putBoolean("lipMovement", faceAttr.lipMovement);
                this.faceBundle.putBoolean("hasFace", faceAttr.hasFace);
                this.faceBundle.putInt("faceID", faceAttr.faceId);
                msg.setData(this.faceBundle);
            }

            this.sendMessage(msg);
        }

        return true;
    }




    @Override
    public boolean a(int code, byte[] data, byte[] extraData, boolean flag) {
        // i.a is called with this constant and null before either branch runs.
        i.a(-129750822, null);
        // With photinus, the state changes and the following frames go to handlePhotinusFrame;
        // completeAndUpload then runs from onUrisChanged. Without photinus, 913 is posted and
        // completion starts at once.
        if (this.usePhotinus) {
            this.setVerifyState(b.PHOTINUS);
            this.photinusPending = true;
        } else {
            this.sendEmptyMessage(913);
            this.completeAndUpload();
        }
        return true;
    }


    @Override
    public boolean a(int code, Map<String, Object> extras) {
        String err = "";
        // -43 clears recentFrames and -42 copies frameHistory into it. -7 and unknown codes send
        // nothing. -4, -3 and -2 become 903 error messages.
        switch (code) {
            case -43:
                err = "";
                this.handleFrameCommand(1);
                break;
            case -42:
                err = "";
                this.handleFrameCommand(11);
                break;
            case -7:
                err = "";
                break;
            case -4:
                err = StatusCodes.CODE_1001;
                break;
            case -3:
                err = StatusCodes.CODE_1013;
                break;
            case -2:
                err = StatusCodes.CODE_1023;
                break;
            default:
                err = "";
        }

        if (!TextUtils.isEmpty(err)) {
            this.sendErrorMessage(err);
        }

        return true;
    }

    @Override
    public PointF a(PointF point) {
        // Turns a point in color-image fractions into depth-image fractions; without a camera, it
        // returns a copy of the input.
        PointF p = new PointF(point.x, point.y);
        if (this.camera != null) {
            int dcWidth = this.camera.getColorWidth();
            int dcHeight = this.camera.getColorHeight();
            int ddWidth = this.camera.getDepthWidth();
            int ddHeight = this.camera.getDepthHeight();
            PointF srcPoint = new PointF();
            // Example: (0.5, 0.5) on a 640x480 color image gives (320, 240). If colorToDepth
            // returns (160, 120) on a 320x240 depth image, the result is (0.5, 0.5).
            srcPoint.x = point.x * dcWidth;
            srcPoint.y = point.y * dcHeight;
            PointF depthPoint = this.camera.colorToDepth(srcPoint);
            p.x = depthPoint.x / ddWidth;
            p.y = depthPoint.y / ddHeight;
        }
        return p;
    }




    @Override
    public void a(final byte[] bytes, final ToygerFaceAttr attr, final String path) {
        // Stores the frame bytes, attribute and path that the face service supplies.
        this.frameBytes = bytes;
        this.imagePath = path;
        this.faceAttr = attr;
    }

    @Override
    public void a(final g1 info) {
        this.faceInfo = info;
    }

    /**
     * Does nothing but set the state when there is no handler; otherwise message 902 is posted at
     * the end in every branch.
     */
    public void completeAndUpload() {
        if (this.handler != null) {
            // This is called first so its copy runnable is queued ahead of the one below. The
            // handler runs them in order, so recentFrames is filled before the encoding thread
            // starts.
            this.handleFrameCommand(902);
            this.postToHandler(new Runnable() {
                public void run() {
                    (new Thread(new Runnable() {
                        public void run() {
                            if (FaceVerifyManager.this.handler != null) {
                                if (FaceVerifyManager.instance.recordEnabled) {
                                    try {
                                        int rotation;
                                        int cropWidth;
                                        int cropHeight;
                                        // Rotation and preview size come from the first kept
                                        // frame, or from the camera when no frame was kept.
                                        if (FaceVerifyManager.this.recentFrames.size() > 0) {
                                            rotation = FaceVerifyManager.this.recentFrames.get(0).getRotation();
                                            cropWidth = FaceVerifyManager.this.recentFrames.get(0).getPreviewWidth();
                                            cropHeight = FaceVerifyManager.this.recentFrames.get(0).getPreviewHeight();
                                        } else {
                                            rotation = FaceVerifyManager.this.getCameraRotation();
                                            cropWidth = FaceVerifyManager.this.camera.getPreviewWidth();
                                            cropHeight = FaceVerifyManager.this.camera.getPreviewHeight();
                                        }

                                        VideoEncoder.encodeVideo(FaceVerifyManager.this.context, i.a(FaceVerifyManager.this.recentFrames), rotation, cropWidth, cropHeight, "toyger_verify_video", VideoFormatConfig.S, new VideoCallback(FaceVerifyManager.this));
                                    } catch (Throwable th) {
                                        FaceVerifyManager.this.sendEmptyMessage(902);
                                    }
                                } else {
                                    FaceVerifyManager.this.sendEmptyMessage(902);
                                }
                            }
                        }
                    })).start();
                }
            });
        }
        // Set at once, before encoding ends, so onFrame stops feeding frames to the face service.
        this.verifyState = b.FACE_COMPLETED;
    }

    public final void startPhotinusCamera() {
        // Needs both a camera and an emulator; the emulator exists only when init enabled
        // photinus.
        this.photinusEmulator.OooOo0o(this.camera.getCamera(), this.context);
    }

    public final boolean isFrontCamera() {
        // True only when the first device setting is not camera-auto and its camera ID is 0. A
        // null config, empty settings, a null setting or auto mode all give false.
        j verifyConfig = this.getVerifyConfig();
        if (verifyConfig == null) {
            return false;
        } else {
            DeviceSetting[] deviceSettings = verifyConfig.getDeviceSettings();
            if (deviceSettings.length > 0) {
                DeviceSetting setting = deviceSettings[0];
                if (setting != null && !setting.isCameraAuto()) {
                    return setting.getCameraID() == 0;
                }
            }

            return false;
        }
    }

    // FaceSdkBridge: what the OCR pages reach the session through.

    /** Starts an OCR step of the session: no result and no finish yet. */
    @Override
    public void init() {
        // Unlike the three-argument init, this leaves the handler, camera, face service and frame
        // lists as they are.
        this.verifyState = b.INIT;
        this.ocrInfo = null;
    }

    /** Queues the OCR photo in the first upload slot. */
    @Override
    public void uploadBytes(byte[] data) {
        // The file name is the configured prefix plus "_ocr.jpeg"; ossConfig has to be set before
        // this call.
        OssUploader.getInstance().addFile(0, ossConfig.BucketName, ossConfig.FileNamePrefix + "_ocr.jpeg", data);
    }

    @Override
    public void saveImage(byte[] data) {
        // Kept until finishWithCode clears it.
        this.encodedBytes = data;
    }

    /** The activity that the session goes on with after the OCR step. */
    @Override
    public Class<? extends Activity> getActivityClass() {
        return FaceScanActivity.class;
    }

    @Override
    public WishConfig getWishConfig() {
        return wishConfig;
    }

    @Override
    public VoiceConfig getVoiceConfig() {
        return voiceConfig;
    }

    @Override
    public OSSConfig getOssConfig() {
        return ossConfig;
    }

    @Override
    public NetworkEnv getNetworkEnv() {
        return networkEnv;
    }

    @Override
    public ZIMUICustomListener getZimListener() {
        return uiCustomListener;
    }

    @Override
    public String getBizToken() {
        return token;
    }

    @Override
    public boolean isDebug() {
        // False without a context; otherwise true only when the app's debuggable flag is set.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public void setLanguage(String language) {
        // Reaches the face service only through the config call made on the first frame after
        // init.
        configMap.put("language", language);
    }

    /** The OCR verify of the uploaded photo; a result is kept for the face verify request. */
    @Override
    public void verify(NetworkEnv networkEnv, String zimId, String imageKey, boolean frontSide, String extra, final OcrCallback ocrCallback) {
        ((u) t.a).a(networkEnv, zimId, imageKey, frontSide, extra, new u.OcrAnswer() {
            @Override
            public void onSuccess(OCRInfo info) {
                // The result is stored before the caller is told.
                ocrInfo = info;
                ocrCallback.onSuccess(info);
            }

            @Override
            public void onError(String code, String message) {
                // The error callbacks receive message first and code second, the reverse of the
                // order here.
                ocrCallback.onError(message, code);
            }

            @Override
            public void onServerError(String code, String message) {
                ocrCallback.onServerError(message, code);
            }
        });
    }

    /** Ends the session with the code. */
    @Override
    public void reportError(String errorMessage, String errorCode) {
        // The arguments are swapped, because finishWithCode takes the code first.
        finishWithCode(errorCode, errorMessage);
    }

    @Override
    public String getRecordParams() {
        // Returns the same token as getBizToken.
        return token;
    }

    // 录制时检测动作(唇动)
    @Override
    public void setRecordingActive(boolean active) {
        if (faceService != null) {
            // Does nothing without a face service. onFrame turns detection off on the first frame
            // when there is no wish config.
            faceService.setCanContinueDetectAction(active);
        }
    }

    // 动账单完成后人脸采集才可完成
    @Override
    public void onWishFinished() {
        // Reverses the two false settings applied on the first configured frame when a wish config
        // is present.
        setHighQualityEnabled(true);
        setCompleteWhenDone(true);
    }
}
