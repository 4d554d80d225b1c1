/*
 * Holds the auth configuration shared by API calls, builds the parameter bundle each request
 * starts from, and adapts HttpCallback results to a caller's RequestCallback. Each failure kind is
 * mapped to its own negative error code.
 */
package api;

import android.os.Bundle;

import com.tencent.open.utils.HttpUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import app.nordeto.ErrorInfo;
import app.nordeto.HttpCallback;
import app.nordeto.RequestCallback;
import config.AuthConfig;

/**
 * Base of the open API calls: the signed-in app and user, the parameters every call sends, and
 * the hand-over of an HTTP result to the caller's RequestCallback.
 */
public class ApiBase {

    /**
     * Negative codes passed to RequestCallback.onError, one per failure kind reported by
     * HttpCallback.
     */
    public static final int ERROR_IO = -2;
    public static final int ERROR_URL = -3;
    public static final int ERROR_JSON = -4;
    public static final int ERROR_UNKNOWN = -6;
    public static final int ERROR_TIMEOUT = -8;
    public static final int ERROR_HTTP_STATUS = -9;
    public static final int ERROR_NETWORK_UNAVAILABLE = -10;

    /**
     * Read on every buildParams call, so a sign-in that updates this config shows up in the next
     * request.
     */
    protected AuthConfig authConfig;

    public ApiBase(AuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    /** format=json, the app id and, once signed in, the user's openid and access token. */
    protected Bundle buildParams() {
        Bundle bundle = new Bundle();
        bundle.putString("format", "json");
        bundle.putString("oauth_consumer_key", authConfig.getAppId());
        // openid and access_token are added only when non-null, so before sign-in the bundle
        // carries just format and the app id.
        if (authConfig.getOpenId() != null) {
            bundle.putString("openid", authConfig.getOpenId());
        }
        if (authConfig.getAccessToken() != null) {
            bundle.putString("access_token", authConfig.getAccessToken());
        }
        return bundle;
    }

    /** The server's JSON goes to onSuccess; every failure to onError with its code. */
    public static class ListenerWrapper implements HttpCallback {
        /**
         * May be null, in which case results and errors are dropped.
         */
        private final RequestCallback callback;

        public ListenerWrapper(RequestCallback callback) {
            this.callback = callback;
        }

        private void fail(int code, Exception e) {
            if (callback != null) {
                // ErrorInfo gets the code, the exception's message, which may be null, and its
                // toString as the detail.
                callback.onError(new ErrorInfo(code, e.getMessage(), e.toString()));
            }
        }

        @Override
        public void onJsonResponse(JSONObject json) {
            if (callback != null) {
                callback.onSuccess(json);
            }
        }

        @Override
        public void onJsonException(JSONException e) {
            fail(ERROR_JSON, e);
        }

        @Override
        public void onNetworkUnavailable(HttpUtils.NetworkUnavailableException e) {
            fail(ERROR_NETWORK_UNAVAILABLE, e);
        }

        @Override
        public void onTimeout(SocketTimeoutException e) {
            fail(ERROR_TIMEOUT, e);
        }

        @Override
        public void onMalformedUrl(MalformedURLException e) {
            fail(ERROR_URL, e);
        }

        @Override
        public void onIoException(IOException e) {
            fail(ERROR_IO, e);
        }

        @Override
        public void onHttpStatus(HttpUtils.HttpStatusException e) {
            fail(ERROR_HTTP_STATUS, e);
        }

        @Override
        public void onException(Exception e) {
            fail(ERROR_UNKNOWN, e);
        }
    }
}
