package app.util;

import android.net.Uri;

/**
 * Callbacks for reporting a text message or a finished URL.
 */
public interface ResultCallback {
    void onMessage(String message);
    void onUrlReady(Uri url);
}
