// Stand-in for the face SDK's FaceDataFrameInfo (cached frame info strings).
package com.alipay.zoloz.toyger.blob;

public class FaceDataFrameInfo {
    public static String info_cache = "";
    public static String info_cache_bak = "";
}
