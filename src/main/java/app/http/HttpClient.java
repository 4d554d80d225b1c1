/*
 * Posts JSON to the install server and turns each response into an ApiResult. The static post and
 * postEncrypted go through the current client instance, which newInstance replaces. request sends
 * once and, when that client retries, sends again if no connection was made. send appends the
 * params to the URL and writes the body. It maps status 588, non-200 or unparsed replies and I/O
 * failures to failure results, and records each failure apart from 588 through NetErrorManager.
 * isNetworkAvailable sees the network only after init.
 */
package app.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.shubao.xinstall.core.result.ResultCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import app.install.NetErrorManager;
import app.report.ApiResult;
import app.report.ErrorReport;

/**
 * HTTP to the install server, whose address is the system property {@code xinstall.server}.
 * Bodies go as JSON; {@link #postEncrypted} sends the body AES-encrypted with the MD5 of the
 * request's timestamp as key, the timestamp going along as a parameter.
 */
public class HttpClient {
    public static final String SERVER_PROPERTY = "xinstall.server";
    /**
     * Set by init; until then isNetworkAvailable reports that there is no network.
     */
    private static Context appContext;
    /**
     * Shared by every static call and replaced as a whole by newInstance.
     */
    private static HttpClient current = new HttpClient();
    private final boolean retry;

    public HttpClient() {
        this(false);
    }

    HttpClient(boolean retry) {
        this.retry = retry;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The client for the next requests; with retry a request that gets no connection is sent again once. */
    public static HttpClient newInstance(boolean retry) {
        // Every later static post uses this new retry setting.
        current = new HttpClient(retry);
        return current;
    }

    public static boolean isNetworkAvailable() {
        if (appContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String serverUrl(String path) {
        // An unset property gives a relative URL; for example, path "a/b" becomes "/a/b".
        return System.getProperty(SERVER_PROPERTY, "") + "/" + path;
    }

    public static ApiResult post(String url, Map<String, String> params, String body) {
        return current.request(url, params, body);
    }

    public static ApiResult postEncrypted(String url, Map<String, String> params, String body, String timestamp) {
        try {
            // ECB with PKCS5 padding fills the body out to whole 16-byte blocks, so 20 bytes
            // become 32.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, timestampKey(timestamp));
            // NO_WRAP keeps the Base64 ciphertext on one line, since it is sent as the raw body.
            String secret = Base64.encodeToString(cipher.doFinal(body.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            // This writes into the caller's map; the timestamp travels as a parameter so the
            // receiver can rebuild the key.
            params.put("timestamp", timestamp);
            return current.request(url, params, secret);
        } catch (Exception e) {
            // A cipher failure becomes a FAIL result and no request is sent.
            ApiResult result = new ApiResult(ResultCode.FAIL, "1001");
            result.message = "加密失败:" + e.getMessage();
            return result;
        }
    }

    /** The AES key of a timestamp: the MD5 of its text. */
    public static SecretKeySpec timestampKey(String timestamp) throws Exception {
        // MD5 gives 16 bytes, so the key is AES-128, and the same timestamp always yields the same
        // key.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(timestamp.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(md5, "AES");
    }

    ApiResult request(String url, Map<String, String> params, String body) {
        ApiResult result = send(url, params, body);
        // Only a connection failure is retried, and only once; HTTP errors and 588 come back as
        // they are.
        if (retry && result.status == ResultCode.RESPUNCONNECT) {
            result = send(url, params, body);
        }
        return result;
    }

    private ApiResult send(String url, Map<String, String> params, String body) {
        // The report is filled in and queued only on the failure paths.
        ErrorReport report = new ErrorReport();
        report.occurTime = String.valueOf(System.currentTimeMillis());
        report.apiUrl = url;
        HttpURLConnection conn = null;
        try {
            StringBuilder query = new StringBuilder(url);
            // Params extend an existing query with & or start one with ?; for example, url "a?x=1"
            // with {t:5} gives "a?x=1&t=5".
            char sep = url.contains("?") ? '&' : '?';
            for (Map.Entry<String, String> e : params.entrySet()) {
                query.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                sep = '&';
            }
            conn = (HttpURLConnection) new URL(query.toString()).openConnection();
            // The connection waits up to 10 s to connect and up to 30 s for each read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // Statuses of 400 and above carry their body on the error stream; getErrorStream may
            // return null, which read turns into empty text.
            String text = read(code < 400 ? conn.getInputStream() : conn.getErrorStream());
            // 588 is checked before the 200 test and is not recorded as a network error.
            if (code == 588) {
                ApiResult refused = new ApiResult(ResultCode.RESP588, "588");
                refused.message = "账号被拒绝:" + text;
                return refused;
            }
            // Only a 200 is parsed. Any other status, or a null from ApiResult.parse, becomes a
            // FAIL result plus an error report.
            ApiResult result = code == 200 ? ApiResult.parse(text) : null;
            if (result == null) {
                report.statusCode = String.valueOf(code);
                report.errResponse = text;
                NetErrorManager.add(report);
                result = new ApiResult(ResultCode.FAIL, "1001");
                result.message = "请求失败:" + code + " " + text;
            }
            return result;
        } catch (IOException e) {
            report.statusCode = "-1";
            report.errResponse = e.toString();
            // An UnknownHostException marks the report as a DNS failure.
            report.isDnsFailed = e instanceof UnknownHostException;
            NetErrorManager.add(report);
            // RESPUNCONNECT is the status that request checks when deciding on the retry.
            ApiResult result = new ApiResult(ResultCode.RESPUNCONNECT, "1001");
            result.message = "网络连接失败:" + e.getMessage();
            return result;
        } finally {
            if (conn != null) {
                // Disconnect runs on every path, including the early 588 return.
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        // A null stream reads as empty text.
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // The loop runs until read returns -1. The bytes are decoded as UTF-8 only after all
            // have arrived, so multi-byte characters split across buffers stay intact.
            while ((n = stream.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
