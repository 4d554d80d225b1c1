/*
 * The AuthConfig argument is never read in this stub, so nothing from it, such as an app id or
 * token, is added to the request; only the caller's Bundle entries are sent, and null values are
 * skipped.
 */
package com.tencent.open.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import app.nordeto.HttpCallback;
import config.AuthConfig;

/**
 * Stand-in for the QQ open SDK's HTTP helper, a small working replacement: on its own thread it
 * sends the parameters to PATH under the base address in the system property "qq.openapi.url"
 * (default https://graph.qq.com/), GET as a query or POST as a form, and hands the answer's JSON,
 * or the failure, to the matching HttpCallback method.
 */
public final class HttpUtils {

    public static final String BASE_URL_PROPERTY = "qq.openapi.url";

    private HttpUtils() {
    }

    public static class NetworkUnavailableException extends Exception {
        public NetworkUnavailableException(String message) {
            super(message);
        }
    }

    public static class HttpStatusException extends Exception {
        public HttpStatusException(String message) {
            super(message);
        }
    }

    public static void OooO(AuthConfig config, final Context context, final String path,
                            final Bundle params, final String method, final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onJsonResponse(request(context, path, params, method));
                } catch (NetworkUnavailableException e) {
                    callback.onNetworkUnavailable(e);
                } catch (HttpStatusException e) {
                    callback.onHttpStatus(e);
                } catch (JSONException e) {
                    callback.onJsonException(e);
                } catch (SocketTimeoutException e) {
                    callback.onTimeout(e);
                } catch (MalformedURLException e) {
                    callback.onMalformedUrl(e);
                } catch (IOException e) {
                    callback.onIoException(e);
                } catch (Exception e) {
                    callback.onException(e);
                }
            }
        }, "HttpUtils").start();
    }

    private static JSONObject request(Context context, String path, Bundle params, String method)
            throws Exception {
        // With a null context the connectivity check is skipped and the request goes straight out.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                throw new NetworkUnavailableException("network unavailable");
            }
        }
        String base = System.getProperty(BASE_URL_PROPERTY, "https://graph.qq.com/");
        String url = base.endsWith("/") ? base + path : base + "/" + path;
        String query = encode(params);
        boolean post = "POST".equalsIgnoreCase(method);
        if (!post && !query.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Timeouts are fixed at 15 s to connect and 30 s to read; when either lapses, the
        // SocketTimeoutException reaches onTimeout.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod(post ? "POST" : "GET");
        if (post) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(query.getBytes(StandardCharsets.UTF_8));
            }
        }
        try {
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException("http status code error:" + code);
            }
            return new JSONObject(read(conn.getInputStream()));
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(Bundle params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (String key : params.keySet()) {
            Object value = params.get(key);
            if (value == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(Uri.encode(key)).append('=').append(Uri.encode(String.valueOf(value)));
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
