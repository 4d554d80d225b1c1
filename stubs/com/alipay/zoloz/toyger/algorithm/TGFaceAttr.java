// Stand-in for the face algorithm's per-frame face attributes.
package com.alipay.zoloz.toyger.algorithm;

public class TGFaceAttr {
    public boolean hasFace;
    public float quality;
    public float brightness;
    public boolean lipMovement;
    public int faceId;
}
