package app.util;

import android.net.Uri;

/**
 * Callbacks for reporting a failure or a finished URL.
 */
public interface ResultCallback {
    void onError(String message);
    void onUrlReady(Uri url);
}
