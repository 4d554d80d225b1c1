// Stand-in for the face SDK's ToygerFaceState.
package com.alipay.zoloz.toyger.face;

import com.alipay.zoloz.toyger.algorithm.TGFaceState;

import faceverify.z0;

public class ToygerFaceState extends TGFaceState implements z0 {
}
