/*
 * Immutable holder for a crop rectangle, the image's rectangle and the x and y scale factors.
 */
package image.crop.model;

import android.graphics.RectF;

public class CropBounds {
    /**
     * 裁剪框。
     */
    private RectF cropRect;

    /**
     * 图像所占矩形。
     */
    private RectF imageRect;

    private float scaleX;

    private float scaleY;

    /**
     * The rectangles are stored as given, not copied, so the getters return the caller's own RectF
     * objects.
     */
    public CropBounds(RectF cropRect, RectF imageRect, float scaleX, float scaleY) {
        this.cropRect = cropRect;
        this.imageRect = imageRect;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public RectF getCropRect() {
        return cropRect;
    }

    public float getScaleY() {
        return scaleY;
    }

    public RectF getImageRect() {
        return imageRect;
    }

    public float getScaleX() {
        return scaleX;
    }
}
