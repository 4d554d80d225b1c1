// Stand-in for the face algorithm's camera config.
package com.alipay.zoloz.toyger.algorithm;

import android.graphics.Rect;

public class ToygerCameraConfig {
    public Rect roiRect;
    public Object cameraParams;
}
