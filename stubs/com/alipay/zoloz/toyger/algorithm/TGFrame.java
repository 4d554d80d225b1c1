// Stand-in for the face algorithm's colour frame.
package com.alipay.zoloz.toyger.algorithm;

import java.nio.ByteBuffer;

public class TGFrame {
    public ByteBuffer data;
    public int width;
    public int height;
    public int rotation;
    public int frameMode;
    public int captureMode;

    public TGFrame(ByteBuffer data, int width, int height, int rotation, int frameMode, int captureMode) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.frameMode = frameMode;
        this.captureMode = captureMode;
    }
}
