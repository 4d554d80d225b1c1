package camera;

public interface CameraListener {

    void onStart();

    void onStop();

    /**
     * Called for each captured frame with its color, depth and IR data.
     */
    void onFrame(CameraData frame);

    void onError(int code);

    /**
     * The size of the camera's frames, once known and whenever it changes.
     */
    void onCameraSizeChanged(double width, double height);

}
