// Stand-in for the face SDK's ToygerFaceAttr.
package com.alipay.zoloz.toyger.face;

import com.alipay.zoloz.toyger.ToygerAttr;
import com.alipay.zoloz.toyger.algorithm.TGFaceAttr;

public class ToygerFaceAttr extends TGFaceAttr implements ToygerAttr {
}
