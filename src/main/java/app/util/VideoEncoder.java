/*
 * Encodes a list of NV21 camera frames into an H.264 MP4 in the app's files folder and reports the
 * file's Uri or an error through the callback. Each frame is turned into the encoder's semi-planar
 * order, queued with a timestamp from the frame rate, and every encoded buffer is written to the
 * muxer track that is added once the encoder announces its output format. On any failure the
 * partial file is deleted, and the codec and muxer are released on every path.
 */
package app.util;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;

import com.alipay.face.photinus.VideoFormatConfig;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Encodes NV21 frames into an H.264 MP4 file in the app's files folder. Where the platform has no
 * encoder, or encoding fails, the callback hears why through onError and no file is reported.
 */
public class VideoEncoder {
    private static final String MIME = "video/avc";
    /**
     * Each dequeue waits at most 10 ms.
     */
    private static final long TIMEOUT_US = 10000;

    public static void encodeVideo(Context context, List<byte[]> frames, int rotation, int width, int height,
                                   String name, VideoFormatConfig format, ResultCallback callback) {
        // A file of the same name is overwritten.
        File file = new File(context.getFilesDir(), name + ".mp4");
        MediaCodec codec = null;
        MediaMuxer muxer = null;
        try {
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MIME, width, height);
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, format.bitRate);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, format.frameRate);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, format.iFrameInterval);
            codec = MediaCodec.createEncoderByType(MIME);
            codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            muxer = new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The rotation is stored as a hint in the file, so the frames are not rotated.
            muxer.setOrientationHint(rotation);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int track = -1;
            int next = 0;
            boolean inputDone = false;
            for (int round = 0; ; round++) {
                // A guard against a codec that never ends: 10 frames allow about 1200 rounds, each
                // waiting up to 20 ms.
                if (round > 100 * (frames.size() + 2)) {
                    throw new IllegalStateException("the encoder stalled");
                }
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        // At 30 frames a second, frame 3 gets 3 * 1000000 / 30 = 100000 µs; the
                        // end of stream gets the time after the last frame.
                        long timeUs = next * 1000000L / format.frameRate;
                        if (next < frames.size()) {
                            byte[] nv12 = toNv12(frames.get(next++), width, height);
                            ByteBuffer buffer = codec.getInputBuffer(in);
                            buffer.clear();
                            buffer.put(nv12);
                            codec.queueInputBuffer(in, 0, nv12.length, timeUs, 0);
                        } else {
                            // An empty buffer flagged end of stream closes the input; after it the
                            // loop only drains output.
                            codec.queueInputBuffer(in, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The muxer can only take samples once its track exists, so it starts here,
                    // before any sample is written.
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                } else if (out >= 0) {
                    boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    // Codec config buffers are skipped, since the output format given to addTrack
                    // already holds them.
                    if (!config && info.size > 0 && track >= 0) {
                        muxer.writeSampleData(track, codec.getOutputBuffer(out), info);
                    }
                    // Each output buffer goes back to the codec, or it would run out of buffers.
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            // Without a track the muxer never started, so the file holds no video.
            if (track < 0) {
                throw new IllegalStateException("the encoder gave no output format");
            }
            muxer.stop();
        } catch (Throwable e) {
            // The return still runs the finally block, so the codec and muxer are released before
            // the callback's error.
            file.delete();
            callback.onError("encode failed: " + e);
            return;
        } finally {
            if (codec != null) {
                codec.release();
            }
            if (muxer != null) {
                try {
                    // release may throw after a failed start; that is ignored so the error already
                    // caught is the one reported.
                    muxer.release();
                } catch (Throwable ignored) {
                }
            }
        }
        // Only reached when encoding finished without an exception.
        callback.onUrlReady(Uri.fromFile(file));
    }

    /** NV21 keeps V before U in each chroma pair; the encoder's semi-planar input wants U first. */
    private static byte[] toNv12(byte[] nv21, int width, int height) {
        // The clone keeps the Y plane unchanged; only the chroma bytes after it are swapped.
        byte[] out = nv21.clone();
        int ySize = width * height;
        // For a 4x2 frame of 12 bytes, ySize is 8 and bytes 8 and 9, then 10 and 11, trade places;
        // n + 1 < length keeps an odd tail byte untouched.
        for (int n = ySize; n + 1 < out.length; n += 2) {
            out[n] = nv21[n + 1];
            out[n + 1] = nv21[n];
        }
        return out;
    }
}
