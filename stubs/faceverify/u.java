// Stand-in for the face SDK's verify service (a server that can't be had here): it answers each
// verify request as set in answer: "success", "fail:SUBCODE" (validate failure), "error:CODE"
// (client error) or "server:CODE" (server error). A failed upload is a client error.
package faceverify;

import com.alipay.face.network.model.ValidateParams;

public class u extends t {
    public String answer = "success";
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
