// Stand-in for the face SDK's IZimFragmentCallBack (the message box answer).
package com.alipay.face.api;

public interface IZimFragmentCallBack {
    interface MessageBoxCallBack {
        void onOK();

        void onCancel();
    }
}
