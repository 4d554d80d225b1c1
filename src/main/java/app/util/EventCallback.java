/*
 * Listener for start, stop, picture and encoder failures, new video and info URIs, and color
 * changes.
 */
package app.util;

import android.net.Uri;

public interface EventCallback {
    void onStarted();

    void onStopped();

    void onTakePictureError(String reason);

    void onUrisChanged(Uri videoUri, Uri infoUri);

    void onEncoderError(String reason);

    void onColorChanged(int color);
}
