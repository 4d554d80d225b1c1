package app.callback3;

/**
 * Receives the outcome of one helper request, either success or error.
 */
public interface ResultListener {
    /**
     * 错误回调
     * @param error 错误信息
     */
    void onError(String error);

    /**
     * 成功回调
     * @param params 参数
     */
    void onSuccess(Object params);
}
