/*
 * Implements all four RequestCallback methods with empty bodies, for callers that need a callback
 * but ignore progress, results, errors and cancellation.
 */
package app.nordeto;

/**
 * 空操作请求回调（{@link RequestCallback} 的空实现适配器）。
 */
public class NoOpRequestCallback implements RequestCallback {

    @Override
    public void onProgress(int progress) {
        // NO-OP
    }

    @Override
    public void onError(ErrorInfo errorInfo) {
        // NO-OP
    }

    @Override
    public void onSuccess(Object result) {
        // NO-OP
    }

    @Override
    public void onCancel() {
        // NO-OP
    }
}
