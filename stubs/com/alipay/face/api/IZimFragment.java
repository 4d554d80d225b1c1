// Stand-in for the face SDK's IZimFragment: the scan UI that the SDK's caller hands in.
package com.alipay.face.api;

import android.widget.FrameLayout;

public interface IZimFragment {
    interface ICloseCallBack {
        void onClose();
    }

    void setCloseCallBack(ICloseCallBack closeCallBack);

    FrameLayout getCameraContainer();

    FrameLayout getPhotinusContainer();

    void onCameraPreviewBegin();

    void onCameraPreviewEnd();

    void onCameraSizeChanged(double width, double height);

    void onTimeChanged(int remaining, int total);

    void onFaceTipsUpdateFace(String tips, String description);

    void onRetry(int retryCount);

    void onPhotinusBegin();

    void onPhotinusColorUpdate(int color);

    void onPhotinusEnd();

    void onVerifyBegin();

    void onVerifyEnd();

    boolean onBackPressed();

    boolean hasShowMessageBox();

    /** Returns true when the box is shown; the callback gets the user's choice. */
    boolean onMessageBoxShow(String title, String message, String okText, String cancelText, IZimFragmentCallBack.MessageBoxCallBack callBack);

    void hideMessageBox();
}
