// Stand-in for the face SDK's OCR guide activity: its start button opens the photo page, the photo
// it hands back goes to OSS (UploadResultListener), and once every file is up (message 1001) the
// OCR verify runs through the session's FaceSdkBridge; the result is shown and, confirmed, handed
// on to the face scan. A failed upload (1002) shows the net error overlay. The page finishes with
// a status code through the bridge.
package com.alipay.face.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.codes.FaceVerifyManager;
import app.resource.FaceSdkBridge;
import app.resource.OcrCallback;

import com.alipay.face.config.OSSConfig;
import com.alipay.face.network.model.OCRInfo;
import com.alipay.face.ui.overlay.CommAlertOverlay;
import com.alipay.face.ui.overlay.OcrIdentityNetErrorOverlay;
import com.xingchuangbo.voice.R;

import elnedor.AlertConfirmListener;
import elnedor.ClickDebounceListener;
import elnedor.ConfirmDialogListener;
import elnedor.GuideActionListener;
import elnedor.GuideClickListener;
import elnedor.NetErrorCancelListener;
import elnedor.UploadResultListener;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import upload.OssUploader;

public class OcrGuideBaseActivity extends Activity {
    static final int TAKE_PHOTO = 1;
    /** The time of the last accepted start click. */
    public long OooO;
    /** 1001: every file is up; 1002: an upload failed. */
    public Handler OooOO0;
    final FaceSdkBridge bridge = FaceVerifyManager.instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_guide);
        bridge.init();
        OooOO0 = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.what == 1001) {
                verify();
            } else if (msg.what == 1002) {
                showNetError(null);
            }
            return true;
        });
        findViewById(R.id.ocr_start).setOnClickListener(new ClickDebounceListener(this));
        findViewById(R.id.ocr_back).setOnClickListener(new GuideActionListener(this));
        findViewById(R.id.ocr_close).setOnClickListener(new GuideClickListener(this));
        findViewById(R.id.ocr_confirm).setOnClickListener(new ConfirmDialogListener(this));
    }

    /** The start action: opens the photo page. */
    public void Oooo0o0() {
        Intent intent = new Intent(this, OcrTakePhotoActivity.class);
        intent.putExtras(getIntent());
        startActivityForResult(intent, TAKE_PHOTO);
    }

    /** The back button goes the way of the system back. */
    public static void OooOo(OcrGuideBaseActivity activity) {
        activity.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        Oooo000(true);
    }

    /** Close: shows (true) the alert whose confirm finishes the page. */
    public void Oooo000(boolean show) {
        OooOo00(show, new AlertConfirmListener(this));
    }

    /** Shows (true) the alert with the given listener, or hides it. */
    public void OooOo00(boolean show, CommAlertOverlay.OooO0o_2 listener) {
        CommAlertOverlay alert = findViewById(R.id.ocr_alert);
        if (show) {
            alert.show(listener);
        } else {
            alert.hide();
        }
    }

    /** The shown OCR result is confirmed: the face scan goes on with it. */
    public void Oooo0OO() {
        startActivity(new Intent(this, bridge.getActivityClass()));
        finish();
    }

    /** Finishes the page with a status code (on the main thread). */
    public void OooOOo(final String code) {
        runOnUiThread(() -> {
            if (!isFinishing()) {
                bridge.reportError("ocr finished", code);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != TAKE_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        byte[] photo;
        try {
            photo = Files.readAllBytes(new File(data.getStringExtra("photo")).toPath());
        } catch (IOException e) {
            return;
        }
        bridge.saveImage(photo);
        OSSConfig oss = bridge.getOssConfig();
        OssUploader.getInstance().clearFiles();
        bridge.uploadBytes(photo);
        OssUploader.getInstance().startUpload(this, oss.OssEndPoint, oss.AccessKeyId, oss.AccessKeySecret,
                oss.SecurityToken, new UploadResultListener(this));
    }

    private void verify() {
        bridge.verify(bridge.getNetworkEnv(), bridge.getBizToken(), OssUploader.getInstance().getObjectKey(0),
                true, null, new OcrCallback() {
                    @Override
                    public void onSuccess(OCRInfo ocrInfo) {
                        TextView result = findViewById(R.id.ocr_result);
                        result.setText(getString(R.string.ocr_result, ocrInfo.name, ocrInfo.num));
                        findViewById(R.id.ocr_confirm).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(String errorMessage, String errorCode) {
                        showNetError(errorCode);
                    }

                    @Override
                    public void onServerError(String errorMessage, String errorCode) {
                        OooOOo(errorCode);
                    }
                });
    }

    private void showNetError(String errorType) {
        OcrIdentityNetErrorOverlay overlay = findViewById(R.id.ocr_net_error);
        overlay.show(new NetErrorCancelListener(this, errorType));
    }
}
