package app.nordeto;

import com.tencent.open.utils.HttpUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP 请求结果回调接口。
 *
 * <p>接收 JSON 响应或各类异常通知。
 */
public interface HttpCallback {

    /** 请求成功，返回 JSON 对象。 */
    void onJsonResponse(JSONObject json);

    /** JSON 解析失败。 */
    void onJsonException(JSONException e);

    /** 网络不可用。 */
    void onNetworkUnavailable(HttpUtils.NetworkUnavailableException e);

    /** 连接超时。 */
    void onTimeout(SocketTimeoutException e);

    /** 非法 URL。 */
    void onMalformedUrl(MalformedURLException e);

    /** I/O 异常。 */
    void onIoException(IOException e);

    /** HTTP 状态异常。 */
    void onHttpStatus(HttpUtils.HttpStatusException e);

    /** 其他异常。 */
    void onException(Exception e);
}
