/*
 * Reports either a decoded bitmap with its sampling values and source/result Uris, or a failure.
 */
package image.crop.callback;

import android.graphics.Bitmap;
import android.net.Uri;

import image.crop.model.IntTriple;

public interface BitmapResultListener {

    void onBitmapReady(Bitmap resultBitmap, IntTriple sampling, Uri resultPath, Uri srcPath);

    void onFailure(Exception e);
}
