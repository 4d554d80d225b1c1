package camera;

import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;

/**
 * The camera behind the scan's camera view: its device, preview and frame geometry.
 */
public interface CameraInterface {
    Camera getCamera();

    void stopPreview();

    /** Keeps the colours steady while the Photinus sequence flashes. */
    void lockCameraWhiteBalanceAndExposure();

    /** The rotation of the camera image against the view, in degrees. */
    int getCameraViewRotation();

    boolean isMirror();

    /** Device-specific parameters for the algorithm, or null when the camera has none. */
    Object getCameraParams();

    /** The region of the colour frame that the algorithm looks at. */
    Rect getROI();

    /** Maps a colour-frame pixel to the depth frame. */
    PointF colorToDepth(PointF point);

    int getColorWidth();

    int getColorHeight();

    int getDepthWidth();

    int getDepthHeight();

    int getPreviewWidth();

    int getPreviewHeight();

    /** Takes a photo; the listener gets it as a Bitmap. */
    void takePhoto(PictureListener listener);
}
