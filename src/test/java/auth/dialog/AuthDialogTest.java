/*
 * Robolectric tests for AuthDialog: redirects caught by shouldOverrideUrlLoading, console messages
 * used as a page bridge, load errors and the back key, each turned into one RequestCallback call.
 * Before each test, open shows the dialog and idles the main looper so the view tree exists. It
 * then takes the WebView as the first child of the first child of the content view. The callback
 * records every call as a string in heard, which the tests compare.
 */
package auth.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.nordeto.ErrorInfo;
import app.nordeto.RequestCallback;
import common.ContextHolder;
import config.AuthConfig;

@RunWith(RobolectricTestRunner.class)
public class AuthDialogTest {

    private final List<String> heard = new ArrayList<>();
    private Activity activity;
    private AuthDialog dialog;
    private WebView webView;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ContextHolder gets the activity before the dialog is built.
        ContextHolder.setContext(activity);
        RequestCallback callback = new RequestCallback() {
            public void onProgress(int progress) { heard.add("progress"); }
            public void onSuccess(Object result) { heard.add("success " + result); }
            public void onError(ErrorInfo e) { heard.add("error " + e.errorCode + " " + e.errorDetail); }
            public void onCancel() { heard.add("cancel"); }
        };
        dialog = new AuthDialog(activity, "1101", "https://auth.example/a", callback, new AuthConfig("1101"));
        dialog.show();
        // Runs work posted by show before the view lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = dialog.findViewById(android.R.id.content);
        webView = (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    private WebViewClient client() {
        return shadowOf(webView).getWebViewClient();
    }

    private void page(String console) {
        // Hands a bridge URL to the chrome client as a console message, then idles so work it
        // posts to the main thread runs.
        shadowOf(webView).getWebChromeClient().onConsoleMessage(
                new ConsoleMessage(console, "", 0, ConsoleMessage.MessageLevel.LOG));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void successRedirectDeliversItsParametersOnceAndCloses() {
        // Query and fragment parameters merge and are URL-decoded; openid keeps its query position
        // but takes the fragment value "O 1".
        assertTrue(client().shouldOverrideUrlLoading(webView,
                "auth://tauth.qq.com/?a=1&openid=q#openid=O%201&access_token=T&ret=0"));
        assertEquals(List.of("success {\"a\":\"1\",\"openid\":\"O 1\",\"access_token\":\"T\",\"ret\":\"0\"}"), heard);
        assertFalse(dialog.isShowing());
        // After the first result, later redirects and bridge calls deliver nothing.
        client().shouldOverrideUrlLoading(webView, "auth://tauth.qq.com/?#ret=0");
        page("jsbridge://sdk_js_if/onCancel");
        assertEquals(1, heard.size());
    }

    @Test
    public void cancelAndBackDeliverOnCancel() {
        assertTrue(client().shouldOverrideUrlLoading(webView, "auth://cancel"));
        assertEquals(List.of("cancel"), heard);
        assertFalse(dialog.isShowing());
        // A fresh dialog replaces the closed one, and the earlier record is cleared.
        open();
        heard.clear();
        dialog.onBackPressed();
        assertEquals(List.of("cancel"), heard);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadErrorDeliversItsCodeAndCloses() {
        // The error code and the failing URL are delivered; the description is not.
        client().onReceivedError(webView, -2, "offline", "https://auth.example/a");
        assertEquals(List.of("error -2 https://auth.example/a"), heard);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pageResponseBodyIsParsedOrGivesMinus4() {
        // The body after onResponse/ is URL-decoded and then parsed; when it is not JSON, the
        // result is -4 with the decoded text.
        page("jsbridge://sdk_js_if/onResponse/not%20json");
        assertEquals(List.of("error -4 not json"), heard);
        open();
        heard.clear();
        page("jsbridge://sdk_js_if/onResponse/" + "%7B%22ret%22%3A0%7D");
        assertEquals(List.of("success {\"ret\":0}"), heard);
    }

    @Test
    public void otherUrlsAndDownloadLinks() {
        assertFalse(client().shouldOverrideUrlLoading(webView, "https://auth.example/next"));
        assertTrue(client().shouldOverrideUrlLoading(webView, "auth://close"));
        assertFalse(dialog.isShowing());
        // A download target is decoded; an ftp one starts nothing, while an https one starts an
        // intent with the decoded URL.
        assertTrue(client().shouldOverrideUrlLoading(webView, "download://ftp%3A%2F%2Fh%2Fx.apk"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(client().shouldOverrideUrlLoading(webView, "download://https%3A%2F%2Fh%2Fx.apk"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://h/x.apk", String.valueOf(view.getData()));
        assertTrue(heard.isEmpty());
    }
}
