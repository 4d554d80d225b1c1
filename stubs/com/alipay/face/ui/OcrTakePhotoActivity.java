// Stand-in for the face SDK's OCR take-photo activity: the camera view under the card mask, a
// shutter, a camera (flash) toggle, then the confirm view with the cropped photo, retake and use.
// With the extra "autoCaptureMs" it captures by itself after that many milliseconds. The photo it
// hands back (result extra "photo") is a JPEG file.
package com.alipay.face.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alipay.face.camera.CameraSurfaceView;
import com.xingchuangbo.voice.R;

import elnedor.AutoCaptureRunnable;
import elnedor.CameraToggleListener;
import elnedor.PhotoConfirmListener;
import elnedor.PhotoSwitchListener;
import elnedor.TakePhotoClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class OcrTakePhotoActivity extends Activity {
    public CameraSurfaceView OooO0o;
    /** The shot as the camera gave it. */
    public Bitmap OooO0oO;
    /** The shot cropped to the mask and scaled. */
    public Bitmap OooO0oo;
    /** The camera toggle. */
    public boolean OooOO0O;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ocr_take_photo);
        OooO0o = findViewById(R.id.ocr_camera);
        OooO0o.OooO0O0(this, false, true, null);
        ImageView shutter = findViewById(R.id.ocr_shutter);
        shutter.setOnClickListener(new TakePhotoClickListener(this, shutter));
        findViewById(R.id.ocr_toggle).setOnClickListener(new CameraToggleListener(this));
        ImageView retake = findViewById(R.id.ocr_retake);
        retake.setOnClickListener(new PhotoSwitchListener(this, retake));
        ImageView use = findViewById(R.id.ocr_use);
        use.setOnClickListener(new PhotoConfirmListener(this, use));
        long autoCapture = getIntent().getLongExtra("autoCaptureMs", 0);
        if (autoCapture > 0) {
            shutter.postDelayed(new AutoCaptureRunnable(this), autoCapture);
        }
    }

    /** Capture, as the shutter does. */
    public static void OooOOO0(OcrTakePhotoActivity activity) {
        View shutter = activity.findViewById(R.id.ocr_shutter);
        if (shutter.isEnabled() && shutter.getVisibility() == View.VISIBLE) {
            shutter.performClick();
        }
    }

    public static void OooOOOO(OcrTakePhotoActivity activity, boolean on) {
        activity.OooOO0O = on;
    }

    /** Switches to the confirm view after a shot (true) or back to the camera (false). */
    public void OooOOO(boolean shot) {
        findViewById(R.id.ocr_shoot_panel).setVisibility(shot ? View.GONE : View.VISIBLE);
        findViewById(R.id.ocr_confirm_panel).setVisibility(shot ? View.VISIBLE : View.GONE);
        findViewById(R.id.ocr_shutter).setEnabled(!shot);
        findViewById(R.id.ocr_retake).setEnabled(shot);
        findViewById(R.id.ocr_use).setEnabled(shot);
        final ImageView preview = findViewById(R.id.ocr_preview);
        // The cropped photo is made right after the switch; it is shown once it is there.
        preview.setImageBitmap(null);
        if (shot) {
            preview.post(() -> preview.setImageBitmap(OooO0oo));
        }
    }

    /** Retake: back to the camera. */
    public static void OooOOOo(OcrTakePhotoActivity activity) {
        activity.OooO0oO = null;
        activity.OooO0oo = null;
        activity.OooOOO(false);
    }

    /** Use the photo: hands the cropped photo back as a JPEG file. */
    public static void OooOOo0(OcrTakePhotoActivity activity) {
        File file = new File(activity.getCacheDir(), "ocr_photo.jpeg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            activity.OooO0oo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            activity.setResult(RESULT_CANCELED);
            activity.finish();
            return;
        }
        activity.setResult(RESULT_OK, new Intent().putExtra("photo", file.getPath()));
        activity.finish();
    }

    @Override
    protected void onDestroy() {
        OooO0o.getCameraInterface().stopPreview();
        super.onDestroy();
    }
}
