package camera;

import android.graphics.Bitmap;

/**
 * Receives the photo as a Bitmap once a picture has been taken.
 */
public interface PictureListener {
    /**
     * Take a Photo
     */
    void onTakenPicture(Bitmap bitmap);
}
