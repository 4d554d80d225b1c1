package image.crop.callback;

/**
 * 缩放监听器。
 */
public interface ScaleListener {
    /**
     * 缩放值回调。
     *
     * @param scale 缩放值。
     */
    void onScaleChanged(float scale);
}
