/*
 * Receives an OCR outcome: OCRInfo on success, or a message and code from either of two error
 * paths.
 */
package app.resource;

import com.alipay.face.network.model.OCRInfo;

public interface OcrCallback {
    void onSuccess(OCRInfo ocrInfo);

    void onError(String errorMessage, String errorCode);

    void onServerError(String errorMessage, String errorCode);
}
