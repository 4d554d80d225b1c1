// Stand-in for the face SDK's Photinus engine: flashes a colour sequence and records the frames
// seen under each colour; when the sequence ends it writes the frames (raw, one after another) and
// the colour info (JSON) under the cache folder ZLZPhontinus and hands both files on, in that order.
package com.alipay.face.photinus;

import android.content.Context;
import android.hardware.Camera;
import android.net.Uri;

import app.util.EventCallback;
import app.util.MeasuredPayload;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

public class PhotinusEmulator {
    private static final int[] PALETTE = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFF00, 0xFFFFFFFF};
    private Context context;
    private EventCallback listener;
    private int[] colors;
    private int framesPerColor;
    private int frames;
    private boolean stopped;
    private final StringBuilder info = new StringBuilder();
    private final java.io.ByteArrayOutputStream video = new java.io.ByteArrayOutputStream();

    /** Prepares a sequence of colorCount colours, picked with seed, framesPerColor frames each. */
    public boolean OooOOOo(Context context, int width, int height, int rotation, int seed, int colorCount, int framesPerColor, boolean keepFiles) {
        if (context == null || width <= 0 || height <= 0 || colorCount <= 0 || framesPerColor <= 0) {
            return false;
        }
        this.context = context;
        this.framesPerColor = framesPerColor;
        this.colors = new int[colorCount];
        Random random = new Random(seed);
        for (int n = 0; n < colorCount; n++) {
            colors[n] = PALETTE[random.nextInt(PALETTE.length)];
        }
        info.append("{\"width\":").append(width).append(",\"height\":").append(height)
                .append(",\"rotation\":").append(rotation).append(",\"frames\":[");
        return true;
    }

    public void OooOo00(EventCallback listener) { this.listener = listener; }

    /** Starts the sequence: the first colour shows at once. */
    public void OooOO0O() {
        listener.onStarted();
        listener.onColorChanged(colors[0]);
    }

    /** One camera frame under the colour now shown. */
    public void OooO(MeasuredPayload frame) {
        if (stopped) {
            return;
        }
        int color = colors[frames / framesPerColor];
        info.append(frames == 0 ? "" : ",").append("{\"color\":").append(color)
                .append(",\"rotation\":").append(frame.rotation).append(",\"size\":").append(frame.data.length).append('}');
        video.write(frame.data, 0, frame.data.length);
        frames++;
        if (frames == colors.length * framesPerColor) {
            stopped = true;
            listener.onStopped();
            writeFiles();
        } else if (frames % framesPerColor == 0) {
            listener.onColorChanged(colors[frames / framesPerColor]);
        }
    }

    /** Hands the camera back to the scan once the sequence is over. */
    public void OooOo0o(Camera camera, Context context) {
    }

    private void writeFiles() {
        File dir = new File(context.getCacheDir(), "ZLZPhontinus");
        File infoFile = new File(dir, "colorinfo.json");
        File videoFile = new File(dir, "colorvideo.yuv");
        try {
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(infoFile)) {
                out.write(info.append("]}").toString().getBytes("UTF-8"));
            }
            try (FileOutputStream out = new FileOutputStream(videoFile)) {
                video.writeTo(out);
            }
        } catch (Exception e) {
            listener.onEncoderError(e.toString());
            return;
        }
        listener.onUrisChanged(Uri.fromFile(videoFile), Uri.fromFile(infoFile));
    }
}
