// Stand-in for the face SDK's ZIMRetCallback: the SDK caller's finish callback.
package com.alipay.face.api;

public interface ZIMRetCallback {
    void onZimFinish(String code, String message);
}
