/*
 * Holds one frame's color, depth and infrared buffers with their sizes and frame modes, plus
 * preview size, a mirror flag and a rotation, all in public mutable fields. The two shorter
 * constructors pass their arguments on to the full one and fill in the infrared and depth-mode
 * values themselves. No constructor sets rotation; it stays 0 until setRotation is called, which
 * returns the same object so it can be chained onto construction.
 */
package camera;

import java.nio.ByteBuffer;

public class CameraData {
    public ByteBuffer colorBuffer;
    public int colorWidth;
    public int colorHeight;
    public int colorFrameMode;

    public ByteBuffer depthBuffer;
    public int depthWidth;
    public int depthHeight;
    public int depthFrameMode;

    public ByteBuffer irBuffer;
    public int irWidth;
    public int irHeight;
    public int irFrameMode;

    public int previewWidth;
    public int previewHeight;

    public boolean mirror;
    public int rotation;

    /**
     * Leaves every buffer null and every number 0 or false, so callers must assign the public
     * fields directly.
     */
    public CameraData() {
    }

    public CameraData(ByteBuffer colorBuffer, int colorWidth, int colorHeight, int colorFrameMode,
                      ByteBuffer depthBuffer, int depthWidth, int depthHeight, int previewWidth, int previewHeight) {
        // Passes -1 for depthFrameMode and irFrameMode, a null infrared buffer with size 0 by 0,
        // and mirror false.
        this(colorBuffer, colorWidth, colorHeight, colorFrameMode, depthBuffer, depthWidth, depthHeight, -1,
                null, 0, 0, -1, previewWidth, previewHeight, false);
    }

    public CameraData(ByteBuffer colorBuffer, int colorWidth, int colorHeight, int colorFrameMode,
                      ByteBuffer depthBuffer, int depthWidth, int depthHeight, int previewWidth, int previewHeight, boolean mirror) {
        // Same defaults as the constructor above, except that mirror comes from the caller.
        this(colorBuffer, colorWidth, colorHeight, colorFrameMode, depthBuffer, depthWidth, depthHeight, -1,
                null, 0, 0, -1, previewWidth, previewHeight, mirror);
    }

    public CameraData(ByteBuffer colorBuffer, int colorWidth, int colorHeight, int colorFrameMode,
                      ByteBuffer depthBuffer, int depthWidth, int depthHeight, int depthFrameMode,
                      ByteBuffer irBuffer, int irWidth, int irHeight, int irFrameMode, int previewWidth,
                      int previewHeight, boolean mirror) {
        // Only the buffer references are stored, so later writes into a caller's buffer are seen
        // through this object.
        this.colorBuffer = colorBuffer;
        this.colorWidth = colorWidth;
        this.colorHeight = colorHeight;
        this.colorFrameMode = colorFrameMode;
        this.depthBuffer = depthBuffer;
        this.depthWidth = depthWidth;
        this.depthHeight = depthHeight;
        this.depthFrameMode = depthFrameMode;
        this.irBuffer = irBuffer;
        this.irWidth = irWidth;
        this.irHeight = irHeight;
        this.irFrameMode = irFrameMode;
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        // rotation is not assigned here, so it keeps Java's default of 0.
        this.mirror = mirror;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public ByteBuffer getColorBuffer() {
        return colorBuffer;
    }

    public int getColorFrameMode() {
        return colorFrameMode;
    }

    public int getColorHeight() {
        return colorHeight;
    }

    public int getColorWidth() {
        return colorWidth;
    }

    public int getDepthHeight() {
        return depthHeight;
    }

    public ByteBuffer getDepthBuffer() {
        return depthBuffer;
    }

    public int getDepthWidth() {
        return depthWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getRotation() {
        return rotation;
    }

    /**
     * Returns this for chaining, e.g. new CameraData(...).setRotation(90) gives getRotation() ==
     * 90.
     */
    public CameraData setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    @Override
    public String toString() {
        // Omits the buffers, depthFrameMode, all infrared fields and rotation.
        return "CameraData{" +
                ", mColorWidth=" + colorWidth +
                ", mColorHeight=" + colorHeight +
                ", mColorFrameMode=" + colorFrameMode +
                ", mDepthWidth=" + depthWidth +
                ", mDepthHeight=" + depthHeight +
                ", mPreviewWidth=" + previewWidth +
                ", mPreviewHeight=" + previewHeight +
                ", mMirror=" + mirror +
                '}';
    }
}
