package app.util;

import android.net.Uri;

/**
 * A single call to onUrisChanged delivers both URIs together.
 */
public interface EventCallback {
    void onStarted();

    void onStopped();

    void onTextChanged(String text);

    void onUrisChanged(Uri videoUri, Uri infoUri);

    void onNameChanged(String filename);

    void onCountChanged(int count);
}
