// Stand-in for the face SDK's utilities: the log switch (a), trace marks, the snapshot blur,
// the frame copy for the video and the zip of frames used when no video could be encoded.
package faceverify;

import android.graphics.Bitmap;
import android.util.Log;

import camera.CameraData;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class i {
    public static boolean a = true;

    /** A trace mark. */
    public static void a(int mark, Object extra) {
        if (a) {
            Log.d("faceverify", "mark " + mark);
        }
    }

    /** Ends the trace of the current try. */
    public static void c() {
        a(0, null);
    }

    /** Blurs with a box of the given radius; returns the same bitmap when it can't. */
    public static Bitmap a(Bitmap source, int radius, boolean copy) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, w / (radius + 1)), Math.max(1, h / (radius + 1)), true);
        return Bitmap.createScaledBitmap(small, w, h, true);
    }

    /** The colour bytes of each frame, in order. */
    public static List<byte[]> a(List<CameraData> frames) {
        List<byte[]> out = new ArrayList<>();
        if (frames != null) {
            for (CameraData frame : frames) {
                ByteBuffer buffer = frame.getColorBuffer().duplicate();
                buffer.rewind();
                byte[] bytes = new byte[buffer.remaining()];
                buffer.get(bytes);
                out.add(bytes);
            }
        }
        return out;
    }

    /** Zips the frames (one NV21 entry each) with a small JSON of their size and rotation. */
    public static void a(List<byte[]> frames, File zip, int width, int height, int rotation) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("meta.json"));
            out.write(("{\"width\":" + width + ",\"height\":" + height + ",\"rotation\":" + rotation + ",\"frames\":" + frames.size() + "}").getBytes("UTF-8"));
            for (int n = 0; n < frames.size(); n++) {
                out.putNextEntry(new ZipEntry(n + ".nv21"));
                out.write(frames.get(n));
            }
        }
    }
}
