// Stand-in for the face SDK's camera view and the camera device behind it. The device side is
// played by whoever holds the view: deliverFrame hands one NV21 frame to the camera callback while
// the preview runs, deliverError reports a camera error code (100 open, 101 preview, 102 runtime),
// setScene sets the JPEG image in front of the lens that takePhoto captures.
package com.alipay.face.camera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.WindowManager;

import camera.CameraData;
import camera.CameraInterface;
import camera.CameraListener;
import camera.PictureListener;

import com.alipay.face.config.DeviceSetting;

import java.nio.ByteBuffer;

public class CameraSurfaceView extends SurfaceView {
    private final Device device = new Device();
    private CameraListener listener;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraInterface getCameraInterface() { return device; }

    /** Opens the camera and starts its preview. */
    public void OooO0O0(Context context, boolean front, boolean preview, DeviceSetting setting) {
        try {
            device.camera = Camera.open();
        } catch (RuntimeException e) {
            device.camera = null;
        }
        if (device.camera == null) {
            deliverError(100);
            return;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        device.rotation = wm.getDefaultDisplay().getRotation() * 90;
        device.mirror = front;
        device.previewing = preview;
        if (preview) {
            device.camera.startPreview();
        }
    }

    /** The camera toggle: the flash light on or off. */
    public void OooO00o(boolean on) { device.torch = on; }

    public boolean isTorchOn() { return device.torch; }

    public void setScene(byte[] jpeg) { device.scene = jpeg; }

    public void setCameraCallback(CameraListener listener) { this.listener = listener; }

    /** The device delivers one frame; dropped unless the preview runs and a callback is set. */
    public void deliverFrame(byte[] nv21, int width, int height) {
        if (!device.previewing || listener == null) {
            return;
        }
        if (device.width != width || device.height != height) {
            device.width = width;
            device.height = height;
            listener.onCameraSizeChanged(width, height);
        }
        listener.onFrame(new CameraData(ByteBuffer.wrap(nv21.clone()), width, height, 0, null, 0, 0, width, height, device.mirror));
    }

    public void deliverError(int code) {
        device.previewing = false;
        if (listener != null) {
            listener.onError(code);
        }
    }

    static class Device implements CameraInterface {
        Camera camera;
        boolean previewing;
        boolean mirror;
        int rotation;
        int width;
        int height;
        boolean torch;
        byte[] scene;

        @Override public Camera getCamera() { return camera; }

        @Override
        public void stopPreview() {
            previewing = false;
            if (camera != null) {
                camera.stopPreview();
            }
        }

        /** Captures the scene while the preview runs; the picture arrives on the main thread. */
        @Override
        public void takePhoto(final PictureListener listener) {
            if (!previewing || scene == null) {
                return;
            }
            final byte[] jpeg = scene;
            new Handler(Looper.getMainLooper()).post(() -> listener.onTakenPicture(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length)));
        }

        @Override public void lockCameraWhiteBalanceAndExposure() { }
        @Override public int getCameraViewRotation() { return rotation; }
        @Override public boolean isMirror() { return mirror; }
        @Override public Object getCameraParams() { return null; }
        @Override public Rect getROI() { return new Rect(0, 0, width, height); }
        @Override public PointF colorToDepth(PointF point) { return new PointF(point.x, point.y); }
        @Override public int getColorWidth() { return width; }
        @Override public int getColorHeight() { return height; }
        @Override public int getDepthWidth() { return 0; }
        @Override public int getDepthHeight() { return 0; }
        @Override public int getPreviewWidth() { return width; }
        @Override public int getPreviewHeight() { return height; }
    }
}
