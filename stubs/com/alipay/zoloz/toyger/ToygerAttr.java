// Stand-in for the face SDK's ToygerAttr (marker of an algorithm attribute).
package com.alipay.zoloz.toyger;

public interface ToygerAttr {
}
