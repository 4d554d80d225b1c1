package sdk.thread;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import common.ContextHolder;

/**
 * Turns the auth page's answers into JSON: a response body, or the parameters of a redirect URL.
 */
public final class AuthJsonParser {

    private AuthJsonParser() {
    }

    public static JSONObject parseJson(String str) throws JSONException {
        if (str == null) {
            throw new JSONException("null response");
        }
        return new JSONObject(str);
    }

    /**
     * The parameters of the URL's query and of its fragment, the fragment's winning on a clash.
     * Names and values are URL-decoded.
     */
    public static JSONObject parseParams(String url) {
        JSONObject json = new JSONObject();
        if (url == null) {
            return json;
        }
        int hash = url.indexOf('#');
        String head = hash < 0 ? url : url.substring(0, hash);
        int query = head.indexOf('?');
        if (query >= 0) {
            putParams(json, head.substring(query + 1));
        }
        if (hash >= 0) {
            putParams(json, url.substring(hash + 1));
        }
        return json;
    }

    private static void putParams(JSONObject json, String params) {
        for (String pair : params.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = Uri.decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : Uri.decode(pair.substring(eq + 1));
            try {
                json.put(name, value);
            } catch (JSONException e) {
                // an empty name is left out
            }
        }
    }

    /** The app's own external files directory, or null when there is none. */
    public static String getAppSpecificDir() {
        Context context = ContextHolder.getContext();
        File dir = context == null ? null : context.getExternalFilesDir(null);
        return dir == null ? null : dir.getAbsolutePath();
    }
}
