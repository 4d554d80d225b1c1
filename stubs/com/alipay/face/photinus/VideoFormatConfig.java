// Stand-in for the face SDK's VideoFormatConfig: the verify video's encoding settings.
package com.alipay.face.photinus;

public class VideoFormatConfig {
    /** The small format used for the verify video. */
    public static final VideoFormatConfig S = new VideoFormatConfig(500000, 15, 1);

    public final int bitRate;
    public final int frameRate;
    public final int iFrameInterval;

    public VideoFormatConfig(int bitRate, int frameRate, int iFrameInterval) {
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.iFrameInterval = iFrameInterval;
    }
}
