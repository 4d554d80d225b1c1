package auth.dialog;

import android.net.Uri;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Carries calls from a web page to the bridges added under a name. A call is the text
 * "jsbridge://NAME/METHOD/ARG1/ARG2..." with each part URL-encoded.
 */
public final class JsHelper {

    public static final String SCHEME = "jsbridge://";

    private static final Map<String, JsBridgeManager.BaseJsBridge> bridges = new ConcurrentHashMap<>();

    private JsHelper() {
    }

    public static void addJsInterface(JsBridgeManager.BaseJsBridge bridge, String name) {
        bridges.put(name, bridge);
    }

    /** Runs one call from the page shown in webView; false when msg is no call of a bridge. */
    public static boolean runJs(WebView webView, String msg) {
        if (msg == null || !msg.startsWith(SCHEME)) {
            return false;
        }
        String[] parts = msg.substring(SCHEME.length()).split("/", -1);
        if (parts.length < 2) {
            return false;
        }
        JsBridgeManager.BaseJsBridge bridge = bridges.get(Uri.decode(parts[0]));
        if (bridge == null) {
            return false;
        }
        List<String> args = new ArrayList<>();
        for (int i = 2; i < parts.length; i++) {
            args.add(Uri.decode(parts[i]));
        }
        return bridge.call(Uri.decode(parts[1]), args);
    }
}
