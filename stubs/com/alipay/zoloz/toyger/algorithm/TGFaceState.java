// Stand-in for the face algorithm's per-frame state: the tip code and the action tip.
package com.alipay.zoloz.toyger.algorithm;

public class TGFaceState {
    public int messageCode;
    public int staticMessage;
}
