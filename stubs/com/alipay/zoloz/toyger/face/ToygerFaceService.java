// Stand-in for the face SDK's face algorithm (ToygerFaceService), driven by the camera frames it
// is given: a frame whose luminance is flat (blank or covered) has no face; a frame with a face
// that is too dark asks for light; three face frames in a row complete the capture, whose best
// frame (highest contrast) becomes the face image. A frame shorter than its size (no full
// image) still counts as a face frame but gives no face image. The face id comes from the
// upper half's coarse brightness layout; lips move when the lower middle's brightness changes
// from one frame to the next (while action detection is on); with completion turned off the
// capture goes on until it is turned on again.
package com.alipay.zoloz.toyger.face;

import android.content.Context;
import android.graphics.Bitmap;

import com.alipay.zoloz.toyger.algorithm.TGDepthFrame;
import com.alipay.zoloz.toyger.algorithm.TGFrame;

import faceverify.g1;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

public class ToygerFaceService {
    public static final int STATUS_NO_FACE = 1;
    public static final int STATUS_TOO_DARK = 7;
    public static final int FRAMES_TO_COMPLETE = 3;
    private ToygerFaceCallback callback;
    private int faceFrames;
    private boolean completed;
    private TGFrame best;
    private ToygerFaceAttr bestAttr;
    private boolean canComplete = true;
    private boolean detectAction = true;
    private double lastLips = -1;

    public boolean init(Context context, boolean debug, ToygerFaceCallback callback) {
        this.callback = callback;
        return context != null && callback != null;
    }

    public boolean config(Map<String, Object> config) { return config != null && config.containsKey("camera_config"); }

    public void processImage(List<TGFrame> frames, TGDepthFrame depthFrame) {
        if (completed || frames == null || frames.isEmpty()) {
            return;
        }
        TGFrame frame = frames.get(0);
        ByteBuffer data = frame.data;
        int pixels = Math.min(frame.width * frame.height, data.capacity());
        long sum = 0;
        long squares = 0;
        for (int n = 0; n < pixels; n++) {
            int y = data.get(n) & 0xff;
            sum += y;
            squares += (long) y * y;
        }
        double mean = pixels == 0 ? 0 : (double) sum / pixels;
        double variance = pixels == 0 ? 0 : (double) squares / pixels - mean * mean;
        ToygerFaceAttr attr = new ToygerFaceAttr();
        attr.hasFace = variance > 100;
        attr.quality = (float) Math.min(1.0, Math.sqrt(variance) / 64);
        attr.brightness = (float) (mean / 255);
        attr.faceId = attr.hasFace ? faceId(data, frame.width, frame.height) : 0;
        double lips = blockMean(data, frame.width, frame.width / 4, frame.height * 3 / 4, frame.width * 3 / 4, frame.height);
        attr.lipMovement = detectAction && lastLips >= 0 && Math.abs(lips - lastLips) > 8;
        lastLips = lips;
        ToygerFaceState state = new ToygerFaceState();
        if (!attr.hasFace) {
            state.messageCode = STATUS_NO_FACE;
            faceFrames = 0;
        } else if (mean < 40) {
            state.messageCode = STATUS_TOO_DARK;
            faceFrames = 0;
        } else {
            state.staticMessage = 1;
            faceFrames++;
            if (best == null || attr.quality > bestAttr.quality) {
                best = frame;
                bestAttr = attr;
            }
        }
        callback.a(state, attr, null);
        if (faceFrames >= FRAMES_TO_COMPLETE && canComplete) {
            completed = true;
            Bitmap bitmap = toBitmap(best);
            callback.a(bitmap, bestAttr);
            byte[] jpeg = null;
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                jpeg = out.toByteArray();
            }
            callback.a(jpeg, bestAttr, null);
            callback.a(new g1(bestAttr.quality, best.width, best.height));
            callback.a(0, jpeg, null, true);
        }
    }

    /** The quantised brightness of the upper half's four column blocks, as one number from 1. */
    private static int faceId(ByteBuffer data, int width, int height) {
        int id = 1;
        for (int block = 0; block < 4; block++) {
            int level = (int) blockMean(data, width, block * width / 4, 0, (block + 1) * width / 4, height / 2) / 32;
            id += level << (block * 3);
        }
        return id;
    }

    private static double blockMean(ByteBuffer data, int width, int x0, int y0, int x1, int y1) {
        long sum = 0;
        int count = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1 && y * width + x < data.capacity(); x++) {
                sum += data.get(y * width + x) & 0xff;
                count++;
            }
        }
        return count == 0 ? 0 : (double) sum / count;
    }

    /** The grey image of a frame's luminance, or null when the frame holds no full image. */
    private static Bitmap toBitmap(TGFrame frame) {
        int size = frame.width * frame.height;
        if (size == 0 || frame.data.capacity() < size * 3 / 2) {
            return null;
        }
        int[] colors = new int[size];
        for (int n = 0; n < size; n++) {
            int y = frame.data.get(n) & 0xff;
            colors[n] = 0xff000000 | (y << 16) | (y << 8) | y;
        }
        return Bitmap.createBitmap(colors, frame.width, frame.height, Bitmap.Config.ARGB_8888);
    }

    public void setUiShowAction(int action) { }

    /** A retry after a timeout starts the capture over. */
    public void retry(int retryCount) { reset(); }

    public void reset() {
        faceFrames = 0;
        completed = false;
        best = null;
        bestAttr = null;
    }

    public void release() {
        reset();
        callback = null;
    }

    public void setCanHandleHighQualityImage(boolean enabled) { }

    public void setCanCompleteWhenCaptureDone(boolean enabled) { canComplete = enabled; }
    public void setCanContinueDetectAction(boolean enabled) { detectAction = enabled; }
}
