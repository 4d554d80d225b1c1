package server.install;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A small working replacement for the install attribution and statistics server, on 127.0.0.1.
 * It keeps the install data and the config given to it, gives each app an xinstallId at init,
 * answers install and wake-up requests from what it holds, decrypts and stores every reported
 * event, and stores error logs and referrers. {@code delayMs} holds back install answers;
 * {@code failReports} answers uploads with an error.
 */
public final class InstallServer {
    private final HttpServer server;
    private final JSONObject installData;
    private final JSONObject config;
    private final Set<String> fetched = new HashSet<>();
    public final List<JSONObject> events = new ArrayList<>();
    public final List<String> requests = new ArrayList<>();
    public volatile long delayMs;
    public volatile boolean failReports;

    public InstallServer(String installDataJson, String configJson) throws IOException, JSONException {
        installData = new JSONObject(installDataJson);
        config = new JSONObject(configJson);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        int code = 200;
        String answer;
        try {
            synchronized (this) {
                requests.add(path + " " + body);
            }
            switch (path) {
                case "init":
                    answer = ok(new JSONObject().put("config", configFor(params).toString()));
                    break;
                case "install":
                    if (delayMs > 0) {
                        Thread.sleep(delayMs);
                    }
                    answer = ok(appData(params, installData.opt("data")));
                    break;
                case "wakeup":
                    JSONObject request = new JSONObject(body);
                    Object data = request.optBoolean("yyb") ? installData.opt("data")
                            : new JSONObject(query(URI.create(request.getString("uri")).getRawQuery()));
                    answer = ok(appData(params, data));
                    break;
                case "report2":
                    if (failReports) {
                        code = 500;
                        answer = "upload refused";
                        break;
                    }
                    JSONObject report = new JSONObject(decrypt(body, params.get("timestamp")));
                    JSONArray list = report.getJSONArray("report");
                    synchronized (this) {
                        for (int i = 0; i < list.length(); i++) {
                            events.add(list.getJSONObject(i));
                        }
                    }
                    answer = ok(new JSONObject().put("config", configFor(params).toString()));
                    break;
                case "errorLog":
                case "referrer":
                    answer = ok(new JSONObject());
                    break;
                default:
                    code = 404;
                    answer = "no such path";
            }
        } catch (Exception e) {
            code = 400;
            answer = e.toString();
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject configFor(Map<String, String> params) throws JSONException {
        JSONObject answer = new JSONObject(config.toString());
        if (!answer.has("xinstallId")) {
            answer.put("xinstallId", "x-" + Integer.toHexString((params.get("appKey") + params.get("pkg")).hashCode()));
        }
        return answer;
    }

    private synchronized JSONObject appData(Map<String, String> params, Object data) throws JSONException {
        JSONObject map = new JSONObject();
        map.put("channelCode", installData.optString("channelCode"));
        map.put("data", data == null ? "" : data.toString());
        map.put("firstFetch", fetched.add(params.get("appKey") + "/" + params.get("xinstallId")));
        return map;
    }

    private static String ok(JSONObject map) throws JSONException {
        return new JSONObject().put("retCode", "0000").put("retMsg", "ok").put("map", map).toString();
    }

    /** Reads back HttpClient.postEncrypted's body: AES with the MD5 of the timestamp as key. */
    static String decrypt(String body, String timestamp) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(timestamp.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return new String(cipher.doFinal(Base64.getDecoder().decode(body)), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
