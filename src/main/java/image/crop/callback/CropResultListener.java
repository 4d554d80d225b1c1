/*
 * Reports a cropped image Uri with its dimensions and sample sizes, or an error.
 */
package image.crop.callback;

import android.net.Uri;

public interface CropResultListener {
    void onCropped(Uri imageUri, int w, int h, int sampleW, int sampleH);

    void onError(Throwable e);
}
