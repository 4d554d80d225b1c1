package image.crop.callback;

import android.graphics.RectF;

/**
 * 裁剪框监听器。
 */
public interface CropRectListener {
    /**
     * 裁剪框回调。
     *
     * @param cropRect 裁剪框，类型为 {@link RectF}。
     */
    void onRectChanged(RectF cropRect);
}
