// Stand-in for the face SDK's OCRInfo (an OCR result handed into the verify request).
package com.alipay.face.network.model;

public class OCRInfo {
    public String name;
    public String num;
}
