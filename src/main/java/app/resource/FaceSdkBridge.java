/*
 * Defines what a face and OCR integration must supply: the activity class, storage config, network
 * environment and UI listener. It also covers setup, language, upload or save of image bytes,
 * error reporting and verification.
 */
package app.resource;

import android.app.Activity;

import com.alipay.face.api.ZIMUICustomListener;
import com.alipay.face.config.OSSConfig;
import com.alipay.face.network.model.NetworkEnv;

public interface FaceSdkBridge {
    void uploadBytes(byte[] data);

    Class<? extends Activity> getActivityClass();

    OSSConfig getOssConfig();

    NetworkEnv getNetworkEnv();

    ZIMUICustomListener getZimListener();

    void init();

    boolean isDebug();

    void setLanguage(String language);

    /**
     * The method returns void, so the verification outcome reaches the caller only through the
     * supplied OcrCallback.
     */
    void verify(NetworkEnv networkEnv, String zimId, String imageKey, boolean frontSide, String extra, OcrCallback ocrCallback);

    void reportError(String errorMessage, String errorCode);

    String getBizToken();

    void saveImage(byte[] data);
}
