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
     * Tap Focus
     */
    void onTouchFocus(double x, double y);

}
