// Stand-in for the face SDK's verify service (a server that can't be had here): it answers each
// verify request as set in answer: "success", "fail:SUBCODE" (validate failure), "error:CODE"
// (client error) or "server:CODE" (server error). A failed upload is a client error. The OCR
// verify answers as set in ocrAnswer: "success:NAME:NUMBER" (the card's text), "error:CODE" or
// "server:CODE"; unset, each fails.
package faceverify;

import com.alipay.face.network.model.NetworkEnv;
import com.alipay.face.network.model.OCRInfo;
import com.alipay.face.network.model.ValidateParams;

public class u extends t {
    public String answer = "";
    public String ocrAnswer = "";

    /** The OCR verify's answer. */
    public interface OcrAnswer {
        void onSuccess(OCRInfo info);

        void onError(String code, String message);

        void onServerError(String code, String message);
    }

    /** The OCR verify of the uploaded card photo imageKey. */
    public void a(NetworkEnv env, String zimId, String imageKey, boolean frontSide, String extra, OcrAnswer callback) {
        String[] parts = ocrAnswer.split(":", 3);
        if (parts[0].equals("success") && parts.length == 3) {
            OCRInfo info = new OCRInfo();
            info.name = parts[1];
            info.num = parts[2];
            callback.onSuccess(info);
        } else if (parts[0].equals("server")) {
            callback.onServerError(parts.length > 1 ? parts[1] : "", "server error");
        } else {
            callback.onError(parts.length > 1 ? parts[1] : "", "ocr failed");
        }
    }
    /** Verify begins. */
    public void a() { }

    /** Reports a client error code to the server (nothing here keeps it). */
    public void a(String code) { }

    public void a(ValidateParams params, boolean uploadFailed, y callback) {
        if (uploadFailed) {
            callback.onError("uploadFailed", "a file did not upload");
            return;
        }
        int colon = answer.indexOf(':');
        String kind = colon < 0 ? answer : answer.substring(0, colon);
        String code = colon < 0 ? "" : answer.substring(colon + 1);
        switch (kind) {
            case "success":
                callback.onSuccess();
                break;
            case "fail":
                callback.onValidateFail(code, "validate failed", answer);
                break;
            case "server":
                callback.onServerError(code, "server error");
                break;
            default:
                callback.onError(code, "client error");
                break;
        }
    }
}
