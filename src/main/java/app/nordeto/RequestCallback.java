package app.nordeto;

/**
 * 请求结果回调接口。
 *
 * <p>接收进度、成功结果、错误和取消通知。
 */
public interface RequestCallback {

    /** 请求进度回调。 */
    void onProgress(int progress);

    /** 请求成功，结果对象类型依具体请求而定。 */
    void onSuccess(Object result);

    /** 请求失败，包含错误码和错误描述。 */
    void onError(ErrorInfo errorInfo);

    /** 取消通知。 */
    void onCancel();
}
