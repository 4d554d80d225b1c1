// Stand-in for the face SDK's ToygerFaceCallback: what the face algorithm reports.
package com.alipay.zoloz.toyger.face;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.alipay.zoloz.toyger.ToygerAttr;

import faceverify.g1;
import faceverify.z0;

import java.util.Map;

public interface ToygerFaceCallback {
    /** The best face bitmap so far. */
    boolean a(Bitmap bitmap, ToygerAttr attr);

    /** The state of one processed frame. */
    boolean a(z0 state, ToygerAttr attr, Map extras);

    /** The capture is complete. */
    boolean a(int code, byte[] data, byte[] extraData, boolean flag);

    /** An event or error code of the algorithm. */
    boolean a(int code, Map<String, Object> extras);

    /** Maps a normalised colour point to the depth frame. */
    PointF a(PointF point);

    /** The face image (JPEG) chosen for upload. */
    void a(byte[] bytes, ToygerFaceAttr attr, String path);

    /** The face info of the capture. */
    void a(g1 info);
}
