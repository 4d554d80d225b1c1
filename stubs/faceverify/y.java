// Stand-in for the face SDK's verify callback.
package faceverify;

public interface y {
    void onSuccess();

    void onValidateFail(String subCode, String subMessage, String result);

    void onError(String code, String message);

    void onServerError(String code, String message);
}
