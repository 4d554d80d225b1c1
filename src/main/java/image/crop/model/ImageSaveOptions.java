/*
 * Value object for saving an image: size limits, compression format and quality, input and output
 * file paths, and sampling values. Paths and sampling are fixed by the constructor. The input and
 * output Uris are not constructor arguments and stay null until their setters are called, so
 * readers of getInputUri or getOutputUri must handle null or be called after setup.
 */
package image.crop.model;

import android.graphics.Bitmap;
import android.net.Uri;

public class ImageSaveOptions {
    private int maxWidth;
    private int maxHeight;
    private Bitmap.CompressFormat compressFormat;
    private int compressQuality;

    /**
     * 输入图像Uri。
     */
    private Uri inputUri;

    /**
     * 输出Uri。
     */
    private Uri outputUri;

    /**
     * 输入图像路径。
     */
    private String inputPath;

    /**
     * 输出路径。
     */
    private String outputPath;

    /**
     * 采样参数。
     */
    private IntTriple sampling;

    /**
     * The sampling object is kept by reference, so later changes to it by the caller are visible
     * here.
     */
    public ImageSaveOptions(int maxWidth, int maxHeight, Bitmap.CompressFormat compressFormat,
                            int compressQuality, String inputPath, String outputPath,
                            IntTriple sampling) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.compressFormat = compressFormat;
        this.compressQuality = compressQuality;
        this.inputPath = inputPath;
        this.outputPath = outputPath;

        this.sampling = sampling;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public Bitmap.CompressFormat getCompressFormat() {
        return compressFormat;
    }

    public int getCompressQuality() {
        return compressQuality;
    }

    /**
     * Returns null unless setOutputUri has been called.
     */
    public Uri getOutputUri() {
        return outputUri;
    }

    /**
     * These are the only mutators; every other field is fixed once constructed.
     */
    public void setInputUri(Uri inputUri) {
        this.inputUri = inputUri;
    }

    public void setOutputUri(Uri outputUri) {
        this.outputUri = outputUri;
    }

    public Uri getInputUri() {
        return inputUri;
    }

    public String getInputPath() {
        return inputPath;
    }

    public IntTriple getSampling() {
        return sampling;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public int getMaxWidth() {
        return maxWidth;
    }
}
