package auth.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.open.c.b;

import java.lang.ref.WeakReference;

import app.nordeto.ErrorInfo;
import app.nordeto.NoOpRequestCallback;
import app.nordeto.RequestCallback;
import config.AuthConfig;
import sdk.log.SdkLogger;
import report.ReportManager;
import sdk.thread.AuthJsonParser;
import thread.ServerEnvironment;
import sdk.thread.WebSettingsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthDialog extends BaseDialog {

    /**
     * Wraps the caller's callback so that it fires at most once: onError, onSuccess and onCancel
     * forward only while callback is non-null, then clear it. onError and onSuccess still send a
     * report every time, under the key appId plus "_H5".
     */
    private static class ResultListener extends NoOpRequestCallback {
        String url;
        String reportTag;
        private String appId;
        private RequestCallback callback;
        private WeakReference<Context> contextRef;

        public ResultListener(Context context, String appId, String reportTag, String url, RequestCallback callback) {
            contextRef = new WeakReference<Context>(context);
            this.appId = appId;
            this.reportTag = reportTag;
            this.url = url;
            this.callback = callback;
        }

        /**
         * Parses the page's JSON reply; if parsing fails, it reports error -4 with the raw text as
         * the detail instead of a success.
         */
        private void parseResponse(String str) {
            JSONObject response;
            try {
                response = AuthJsonParser.parseJson(str);
                onSuccess(response);
            } catch (JSONException e) {
                e.printStackTrace();
                onError(new ErrorInfo(
                        -4, "服务器返回数据格式有误!", str));
            }
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            // The report key joins the error detail and reportTag, so a detail "x" with tag "t"
            // gives "xt"; with a null detail only reportTag is used.
            String key;
            if (errorInfo.errorDetail != null) {
                key = errorInfo.errorDetail + reportTag;
            } else {
                key = reportTag;
            }
            ReportManager.getInstance().report(appId + "_H5",
                    SystemClock.elapsedRealtime(), 0L, 0L, errorInfo.errorCode, key, false);
            if (callback != null) {
                callback.onError(errorInfo);
                callback = null;
            }
        }

        @Override
        public void onSuccess(Object result) {
            JSONObject json = (JSONObject) result;
            // The reported code is the reply's ret field, or -6 when the reply has no ret.
            ReportManager.getInstance().report(appId + "_H5",
                    SystemClock.elapsedRealtime(), 0L, 0L, json.optInt("ret", -6), reportTag, false);
            if (callback != null) {
                callback.onSuccess(json);
                callback = null;
            }
        }

        @Override
        public void onCancel() {
            if (callback != null) {
                callback.onCancel();
                callback = null;
            }
        }
    }

    private class AuthWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // configureWebView hides the web view when loading starts, so it becomes visible only
            // once a page has finished loading.
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            SdkLogger.verbose("openSDK_LOG.TDialog", "Webview loading URL: " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // A load error ends the flow: the listener gets the error, a toast is shown if the
            // context is still alive, and the dialog closes.
            listener.onError(new ErrorInfo(errorCode, description, failingUrl));
            if (contextRef != null && contextRef.get() != null) {
                Toast.makeText(contextRef.get(), "网络连接异常或系统错误",
                        Toast.LENGTH_SHORT).show();
            }
            dismiss();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning true stops the web view from loading the URL itself; only URLs that match
            // none of the branches below return false and load normally. The success prefix comes
            // from ServerEnvironment for the current context and is checked first.
            SdkLogger.verbose("openSDK_LOG.TDialog", "Redirect URL: " + url);
            if (url.startsWith(ServerEnvironment.getInstance().getUrlPrefix(contextRef.get(), "auth://tauth.qq.com/"))) {

                // The success parameters are parsed out of the redirect URL itself.
                listener.onSuccess(AuthJsonParser.parseParams(url));
                if (isShowing()) {
                    dismiss();
                }
                return true;

            } else if (url.startsWith("auth://cancel")) {

                listener.onCancel();
                if (isShowing()) {
                    dismiss();
                }
                return true;

            } else if (url.startsWith("auth://close")) {

                // This branch only closes the dialog and calls no listener method itself.
                if (isShowing()) {
                    dismiss();
                }
                return true;

            } else if ((url.startsWith("download://") || url.endsWith(".apk"))) {

                try {
                    Uri uri;
                    if (url.startsWith("download://")) {
                        uri = Uri.parse(Uri.decode(url.substring(11)));
                    } else {
                        uri = Uri.parse(Uri.decode(url));
                    }
                    String scheme = uri.getScheme();
                    // Only http and https links are handed to another app; URLs with any other
                    // scheme are consumed with no action.
                    if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                        return true;
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK is needed because the stored context may not be an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (contextRef != null && contextRef.get() != null) {
                        contextRef.get().startActivity(intent);
                    }
                } catch (Exception pe) {
                    pe.printStackTrace();
                }

                return true;

            } else if (url.startsWith("auth://progress")) {
                // Progress URLs are consumed here with no action.
                return true;
            }
            return false;
        }
    }

    /**
     * Because this field is static, one progress dialog is shared by all instances; the weak
     * reference lets it be collected once nothing else holds it.
     */
    private static WeakReference<ProgressDialog> progressDialogRef;
    private boolean loaded = false;
    private b webView;
    private FrameLayout fl_web;

    private AuthConfig config = null;

    /**
     * Shared across instances and reused by showToast, so a new message replaces the text of the
     * last toast instead of creating another one.
     */
    static Toast toast = null;

    private ResultListener listener;

    private Handler handler;

    //加载的URL地址
    private String url;

    private RequestCallback uiListener;
    private WeakReference<Context> contextRef;

    /**
     * Shared match-parent size, applied to the web view after loading starts.
     */
    final static FrameLayout.LayoutParams matchParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


    /**
     * Methods the page calls through the sdk_js_if interface. Each one only posts a message, so
     * the actual work runs on DialogHandler's main-looper thread. The message codes are 1 for a
     * reply, 2 for cancel, 3 for a toast and 5 for progress.
     */
    private class JsBridge extends JsBridgeManager.BaseJsBridge {
        public void onResponse(String response) {
            handler.obtainMessage(1, response).sendToTarget();
        }

        public void onCancel() {
            handler.obtainMessage(2).sendToTarget();
        }

        public void showToast(String json) {
            handler.obtainMessage(3, json).sendToTarget();
        }

        public void showProgress(String json) {
            handler.obtainMessage(5, json).sendToTarget();
        }
    }

    /**
     * Dispatches bridge messages on the main looper; any other code, such as 4, is ignored.
     */
    private class DialogHandler extends Handler {
        private ResultListener listener;

        public DialogHandler(ResultListener listener, Looper looper) {
            super(looper);
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            SdkLogger.debug("openSDK_LOG.TDialog", "--handleMessage--msg.WHAT = " + msg.what);
            switch (msg.what) {
                case 1:
                    listener.parseResponse((String) msg.obj);
                    break;
                case 2:
                    listener.onCancel();
                    break;
                case 3:
                    // Toast and progress work is skipped once the context has been collected.
                    if(contextRef != null && contextRef.get() != null) {
                        showToast(contextRef.get(), (String) msg.obj);
                    }
                    break;
                case 5:
                    if(contextRef != null && contextRef.get() != null) {
                        showProgressDialog(contextRef.get(), (String) msg.obj);
                    }
                    break;
            }
        }

    }

    /**
     * Wraps the web view in a centered, full-size FrameLayout and makes it the dialog content;
     * both views are built from the weakly held context, which must still be alive here.
     */
    private void initLayout() {

        FrameLayout.LayoutParams localLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        webView = new b(contextRef.get());
        webView.setLayoutParams(localLayoutParams);

        fl_web = new FrameLayout(contextRef.get());
        localLayoutParams.gravity = Gravity.CENTER;
        fl_web.setLayoutParams(localLayoutParams);

        fl_web.addView(webView);
        setContentView(fl_web);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new AuthWebViewClient());
        webView.setWebChromeClient(chromeClient);
        webView.clearFormData();

        WebSettings localWebSettings = webView.getSettings();
        // Without settings the page is never loaded and the dialog stays empty.
        if (localWebSettings == null) {
            return;
        }
        WebSettingsUtil.applyCommonSettings(localWebSettings);
        localWebSettings.setSaveFormData(false);

        localWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        localWebSettings.setNeedInitialFocus(false);
        localWebSettings.setBuiltInZoomControls(true);
        localWebSettings.setSupportZoom(true);
        localWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        localWebSettings.setJavaScriptEnabled(true);
        // Database storage is enabled only when the context is still alive, and it points at the
        // app-private databases directory.
        if (contextRef != null && contextRef.get() != null) {
            localWebSettings.setDatabaseEnabled(true);
            String databasePath = contextRef.get().getApplicationContext().getDir("databases", Context.MODE_PRIVATE).getPath();
            localWebSettings.setDatabasePath(databasePath);
        }

        localWebSettings.setDomStorageEnabled(true);
        // The bridge is registered before loadUrl so the page can reach it from its first scripts.
        JsHelper.addJsInterface(new JsBridge(), "sdk_js_if");
        webView.loadUrl(url);
        webView.setLayoutParams(matchParams);
        webView.setVisibility(View.INVISIBLE);
    }

    private static void showToast(Context context, String str) {
        JSONObject json = null;
        try {
            json = AuthJsonParser.parseJson(str);
            int type = json.getInt("type");
            String msg = json.getString("msg");
            // Type 0 shows a short toast, type 1 a long one, and any other type shows nothing. A
            // missing type or msg key throws JSONException, which is only logged.
            if (type == 0) {
                if (toast == null) {
                    toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                } else {
                    toast.setView(toast.getView());
                    toast.setText(msg);
                    toast.setDuration(Toast.LENGTH_SHORT);
                }
                toast.show();
            } else if (type == 1) {

                if (toast == null) {
                    toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                } else {
                    toast.setView(toast.getView());
                    toast.setText(msg);
                    toast.setDuration(Toast.LENGTH_LONG);
                }
                toast.show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void showProgressDialog(Context context, String str) {
        if (context == null || str == null) {
            return;
        }
        JSONObject json = null;
        try {

            json = AuthJsonParser.parseJson(str);
            int action = json.getInt("action");
            String message = json.getString("msg");

            // Action 1 creates and shows the shared dialog, or updates its message and reshows it
            // if one still exists. Action 0 dismisses a showing dialog and drops the reference.
            // For example, {"action":1,"msg":"m"} followed by {"action":0,"msg":""} shows the
            // dialog and then removes it; msg is required even for action 0.
            if (action == 1) {
                if (progressDialogRef == null || progressDialogRef.get() == null) {

                    ProgressDialog progressDialog = new ProgressDialog(context);
                    progressDialog.setMessage(message);
                    progressDialogRef = new WeakReference<ProgressDialog>(progressDialog);
                    progressDialog.show();

                } else {
                    progressDialogRef.get().setMessage(message);
                    if (!progressDialogRef.get().isShowing()) {
                        progressDialogRef.get().show();
                    }
                }
            } else if (action == 0) {
                if (progressDialogRef == null) {
                    return;
                }
                if (progressDialogRef.get() != null && progressDialogRef.get().isShowing()) {
                    progressDialogRef.get().dismiss();
                    progressDialogRef = null;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public AuthDialog(Context context, String appId, String url,
                      RequestCallback listener, AuthConfig config) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        contextRef = new WeakReference<Context>(context);
        this.url = url;
        // The arguments fill the ResultListener parameters in order, so this dialog's url becomes
        // its reportTag and config.getUrl() becomes its url.
        this.listener = new ResultListener(
                context,
                appId, url,
                config.getUrl(),
                listener);
        // The handler runs on the context's main looper, so bridge calls from the page reach the
        // listener on the UI thread.
        handler = new DialogHandler(this.listener, context.getMainLooper());
        this.uiListener = listener;
        this.config = config;
    }


    @Override
    protected void handleJsMessage(String msg) {
        SdkLogger.debug("openSDK_LOG.TDialog", "--onConsoleMessage--");
        try {
            // Any exception from running the script is caught and ignored.
            JsHelper.runJs(webView, msg);
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel is delivered before super closes the dialog; ResultListener drops any outcome
        // that arrives after it.
        if (listener != null) {
            listener.onCancel();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The no-title feature must be requested before content is set, so this call comes before
        // super.onCreate and initLayout.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initLayout();

        Handler h = new Handler(Looper.getMainLooper());
        // This is posted so it runs after onCreate returns; it clears the padding of the decor
        // view's first child so the content fills the window.
        h.post(new Runnable() {
            @Override
            public void run() {
                Window window = getWindow();
                if (null == window) {
                    return;
                }
                View contentView = window.getDecorView();
                if (contentView == null) {
                    return;
                }
                View child = ((ViewGroup) contentView).getChildAt(0);
                if (null == child) {
                    return;
                }
                child.setPadding(0, 0, 0, 0);
            }
        });
        // Must run after initLayout, which creates the web view this method configures and loads.
        configureWebView();
    }
}
