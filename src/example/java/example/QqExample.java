/*
 * Hosts the open SDK's auth dialog, user info request, logger and thread helpers under
 * Robolectric; the first argument picks one of four modes and the rest go to that mode. dialog
 * feeds the WebView clients redirects, load errors and bridge calls sent as console messages.
 * userinfo serves a local open API over HTTP, log flushes the file tracer by hand and prints both
 * outputs, and thread submits tasks to three kinds of executor. A printing RequestCallback with a
 * latch lets each asynchronous request be awaited, and the main looper is idled after each step so
 * posted work runs.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.tencent.open.utils.HttpUtils;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.nordeto.ErrorInfo;
import app.nordeto.RequestCallback;
import auth.dialog.AuthDialog;
import common.ContextHolder;
import config.AuthConfig;
import sdk.log.SdkLogger;
import sdk.thread.ThreadUtil;
import userinfo.UserInfoFetcher;

/**
 * ./start qq MODE [ARGS...], the QQ open SDK pieces with this example as their host:
 *   dialog [--app=ID] [--url=URL] STEP...   opens AuthDialog on an activity and plays the auth
 *       page: redirect=URL, error=CODE:DESCRIPTION:URL, js=N[:TEXT] (the page's bridge calls:
 *       1 response body, 2 cancel, 3 toast JSON, 5 progress JSON), back, open (a new dialog)
 *   userinfo --user=OPENID:TOKEN:NICKNAME... [--dead] fetch=OPENID:TOKEN...   a local open API
 *       server on 127.0.0.1 and fetchUserInfo against it
 *   log L=TEXT...   logs TEXT at level L (v d i w e), prints logcat and the log file
 *   thread [N]      runs N tasks through ThreadUtil's execute, post and serial executor
 */
@RunWith(RobolectricTestRunner.class)
public class QqExample {

    /**
     * Built and resumed when the test instance is created; it is the context handed to
     * ContextHolder, the dialogs' owner and the activity whose started intents are checked.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void run() throws Exception {
        List<String> args = new ArrayList<>(Launcher.args());
        // The mode is removed so each mode's method sees only its own arguments.
        String mode = args.isEmpty() ? "" : args.remove(0);
        ContextHolder.setContext(activity);
        switch (mode) {
            case "dialog": dialog(args); break;
            case "userinfo": userInfo(args); break;
            case "log": log(args); break;
            case "thread": thread(args); break;
            default: throw new IllegalArgumentException("mode: dialog, userinfo, log or thread");
        }
    }

    private static String option(List<String> args, String name, String fallback) {
        for (String a : args) {
            if (a.startsWith("--" + name + "=")) {
                // Skips the leading -- and the '=': for name app, --app=42 gives 42. The first
                // match wins; with none the fallback is returned.
                return a.substring(name.length() + 3);
            }
        }
        return fallback;
    }

    /**
     * Prints every callback with the prefix; only the terminal ones, success, error and cancel,
     * count the latch down, so a waiter is released by the first terminal callback and never by
     * progress.
     */
    private static RequestCallback printer(String prefix, CountDownLatch done) {
        return new RequestCallback() {
            @Override public void onProgress(int progress) {
                System.out.println(prefix + "onProgress " + progress);
            }
            @Override public void onSuccess(Object result) {
                System.out.println(prefix + "onSuccess " + result);
                done.countDown();
            }
            @Override public void onError(ErrorInfo errorInfo) {
                System.out.println(prefix + "onError " + errorInfo);
                done.countDown();
            }
            @Override public void onCancel() {
                System.out.println(prefix + "onCancel");
                done.countDown();
            }
        };
    }

    // ---- the auth dialog

    private AuthDialog openDialog(List<String> args) {
        String appId = option(args, "app", "1101");
        String url = option(args, "url", "https://auth.example/authorize?client_id=" + appId);
        AuthConfig config = new AuthConfig(appId);
        config.setUrl(url);
        AuthDialog dialog = new AuthDialog(activity, appId, url, printer("callback: ", new CountDownLatch(1)), config);
        dialog.show();
        // Idling after show runs the work the dialog posted to the main looper before anything
        // reads the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("opened AuthDialog for app " + appId + " on " + url);
        return dialog;
    }

    private static WebView findWebView(View view) {
        // Depth-first in child order, returning the first WebView met, or null when the tree holds
        // none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Indexed by the N of a js=N step: 1 onResponse, 2 onCancel, 3 showToast, 5 showProgress.
     */
    private static final String[] BRIDGE_CALLS = {null, "onResponse", "onCancel", "showToast", null, "showProgress"};

    private void dialog(List<String> args) {
        AuthDialog dialog = openDialog(args);
        for (String step : args) {
            if (step.startsWith("--")) {
                continue;
            }
            // Looked up anew on each step, since an open step replaces the dialog and with it the
            // WebView.
            WebView webView = findWebView(dialog.getWindow().getDecorView());
            WebViewClient client = shadowOf(webView).getWebViewClient();
            System.out.println("> " + step);
            String value = step.contains("=") ? step.substring(step.indexOf('=') + 1) : "";
            // An open step builds another dialog on the same activity, and the following steps act
            // on that one.
            if (step.equals("open")) {
                dialog = openDialog(args);
            } else if (step.equals("back")) {
                dialog.onBackPressed();
            } else if (step.startsWith("redirect=")) {
                // Prints whether the client consumed the URL rather than leaving the WebView to
                // load it.
                System.out.println("consumed: " + client.shouldOverrideUrlLoading(webView, value));
            } else if (step.startsWith("error=")) {
                String[] p = value.split(":", 3);
                client.onReceivedError(webView, Integer.parseInt(p[0]), p.length > 1 ? p[1] : "",
                        p.length > 2 ? p[2] : "");
            } else if (step.startsWith("js=")) {
                String[] p = value.split(":", 2);
                String call = "jsbridge://sdk_js_if/" + BRIDGE_CALLS[Integer.parseInt(p[0])]
                        + (p.length > 1 ? "/" + Uri.encode(p[1]) : "");
                shadowOf(webView).getWebChromeClient().onConsoleMessage(
                        new ConsoleMessage(call, "", 0, ConsoleMessage.MessageLevel.LOG));
            } else {
                throw new IllegalArgumentException("step: " + step);
            }
            shadowOf(Looper.getMainLooper()).idle();
            // With the main looper idled, the step's effects are reported: a started activity, the
            // latest toast, the latest progress dialog and whether the current dialog still shows.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println("started activity: " + started.getAction() + " " + started.getData());
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                // Reset so the next step reports only a toast it raised itself.
                ShadowToast.reset();
            }
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest instanceof ProgressDialog) {
                System.out.println("progress dialog: " + shadowOf((ProgressDialog) latest).getMessage()
                        + (latest.isShowing() ? " (showing)" : " (hidden)"));
            }
            System.out.println("dialog " + (dialog.isShowing() ? "showing" : "closed"));
        }
    }

    // ---- user info

    private void userInfo(List<String> args) throws Exception {
        Map<String, String[]> users = new HashMap<>();
        for (String a : args) {
            if (a.startsWith("--user=")) {
                // --user=o1:t1:Ann maps openid o1 to token t1 and nickname Ann; the limit of 3
                // keeps colons in the nickname.
                String[] p = a.substring(7).split(":", 3);
                users.put(p[0], new String[]{p[1], p[2]});
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/user/get_simple_userinfo", exchange -> {
            // The request URI holds only path and query, so a dummy scheme and host go in front
            // for Uri to parse the query parameters.
            Uri uri = Uri.parse("http://h" + exchange.getRequestURI());
            String openid = uri.getQueryParameter("openid");
            String[] user = users.get(openid);
            JSONObject answer = new JSONObject();
            int status = 200;
            try {
                // An unknown openid and a wrong token both answer 401 with ret 100016; a match
                // answers ret 0 with the nickname and the app id the request sent as
                // oauth_consumer_key.
                if (user == null || !user[0].equals(uri.getQueryParameter("access_token"))) {
                    status = 401;
                    answer.put("ret", 100016).put("msg", "access token check failed");
                } else {
                    answer.put("ret", 0).put("msg", "").put("openid", openid).put("nickname", user[1])
                            .put("appid", uri.getQueryParameter("oauth_consumer_key"));
                }
            } catch (Exception e) {
                // Reached only when building the JSON fails; the reply is then 500 with whatever
                // the answer already held.
                status = 500;
            }
            System.out.println("server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
            byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        int port = server.getAddress().getPort();
        // --dead binds a port and stops the server at once, so requests go to a port with nothing
        // listening.
        if (args.contains("--dead")) {
            server.stop(0);
            System.out.println("server stopped (dead)");
        }
        // The base URL is set whether or not the server is alive, so with --dead the requests
        // reach the closed port.
        System.setProperty(HttpUtils.BASE_URL_PROPERTY, "http://127.0.0.1:" + port + "/");
        try {
            for (String a : args) {
                if (!a.startsWith("fetch=")) {
                    continue;
                }
                String[] p = a.substring(6).split(":", 2);
                // fetch=o1 without a token sets the access token to null.
                AuthConfig config = new AuthConfig(option(args, "app", "1101"));
                config.setOpenId(p[0]);
                config.setAccessToken(p.length > 1 ? p[1] : null);
                System.out.println("> fetchUserInfo openid=" + p[0]);
                CountDownLatch done = new CountDownLatch(1);
                new UserInfoFetcher(activity, config).fetchUserInfo(printer("", done));
                // Each fetch waits up to 10 s for a terminal callback before the next one starts.
                if (!done.await(10, TimeUnit.SECONDS)) {
                    System.out.println("no answer");
                }
            }
        } finally {
            server.stop(0);
        }
    }

    // ---- logging

    private void log(List<String> args) throws Exception {
        // Clearing the instance makes the calls below create a fresh logger; clearing ShadowLog
        // limits the listing to this run.
        SdkLogger.instance = null;
        ShadowLog.clear();
        for (String a : args) {
            String text = a.substring(2);
            switch (a.substring(0, 2)) {
                case "v=": SdkLogger.verbose("example", text); break;
                case "d=": SdkLogger.debug("example", text); break;
                case "i=": SdkLogger.info("example", text); break;
                case "w=": SdkLogger.warn("example", text); break;
                case "e=": SdkLogger.error("example", text); break;
                default: throw new IllegalArgumentException("L=TEXT with L one of v d i w e: " + a);
            }
        }
        System.out.println("logcat:");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("  " + "?VVDIWE".charAt(item.type) + "/" + item.tag + ": " + item.msg);
        }
        // the host's flush: hand the buffered lines to the tracer thread and wait for it
        Field tracerField = SdkLogger.class.getDeclaredField("fileTracer");
        tracerField.setAccessible(true);
        Object tracer = tracerField.get(SdkLogger.getInstance());
        // The flush is scheduled on the tracer's HandlerThread; idling that thread's looper lets
        // it run before the log files are read.
        tracer.getClass().getMethod("scheduleFlush").invoke(tracer);
        Field threadField = tracer.getClass().getDeclaredField("thread");
        threadField.setAccessible(true);
        shadowOf(((HandlerThread) threadField.get(tracer)).getLooper()).idle();
        Object config = tracer.getClass().getMethod("getConfig").invoke(tracer);
        // Entries that are null or not a file print only their header line.
        for (File file : (File[]) config.getClass().getMethod("getCurrentLogFiles").invoke(config)) {
            System.out.println("log file " + file + ":");
            if (file != null && file.isFile()) {
                for (String line : Files.readAllLines(file.toPath())) {
                    System.out.println("  " + line);
                }
            }
        }
    }

    // ---- threads

    private static String where() {
        // Thread name plus whether the current looper is the main one.
        return Thread.currentThread().getName()
                + (Looper.myLooper() == Looper.getMainLooper() ? " (main thread)" : " (off the main thread)");
    }

    private void thread(List<String> args) throws Exception {
        // n defaults to 3; the latch counts all 3n tasks of the three groups.
        int n = args.isEmpty() ? 3 : Integer.parseInt(args.get(0));
        System.out.println("caller: " + where());
        CountDownLatch done = new CountDownLatch(3 * n);
        for (int i = 0; i < n; i++) {
            int k = i;
            ThreadUtil.execute(() -> { System.out.println("execute " + k + " on " + where()); done.countDown(); });
        }
        for (int i = 0; i < n; i++) {
            int k = i;
            ThreadUtil.post(() -> { System.out.println("post " + k + " on " + where()); done.countDown(); });
        }
        // One serial executor takes all n tasks of this group, so they share a single order.
        Executor serial = ThreadUtil.newSerialExecutor();
        for (int i = 0; i < n; i++) {
            int k = i;
            serial.execute(() -> {
                try {
                    // Earlier tasks sleep longer, n=3 gives 60, 40 and 20 ms, so if they still
                    // print as 0, 1, 2 the executor runs them one after another.
                    Thread.sleep(20L * (n - k));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                System.out.println("serial " + k + " on " + where());
                done.countDown();
            });
        }
        // Prints all done once every task counted down, or timed out after 10 s.
        System.out.println(done.await(10, TimeUnit.SECONDS) ? "all done" : "timed out");
    }
}
