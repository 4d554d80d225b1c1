/*
 * Shutter click listener that disables its ImageView, then gets the camera interface from the
 * activity's CameraSurfaceView and starts a capture whose result goes to a new PhotoTakenCallback.
 */
package elnedor;

import camera.CameraInterface;

import android.view.View;
import android.widget.ImageView;

import com.alipay.face.camera.CameraSurfaceView;
import com.alipay.face.ui.OcrTakePhotoActivity;

/**
 * 拍照按钮点击监听器：禁用按钮并触发拍照。
 */
public class TakePhotoClickListener implements View.OnClickListener {

    public final OcrTakePhotoActivity activity;
    public final ImageView imageView;

    public TakePhotoClickListener(OcrTakePhotoActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        imageView.setEnabled(false);
        CameraSurfaceView cameraSurfaceView = activity.OooO0o;
        // If either the surface view or its camera interface is null, no photo is taken and the
        // view stays disabled.
        if (cameraSurfaceView != null) {
            CameraInterface cameraInterface = cameraSurfaceView.getCameraInterface();
            if (cameraInterface != null) {
                cameraInterface.takePhoto(new PhotoTakenCallback(activity));
            }
        }
    }
}
