package app.callback;

import android.app.Activity;
import android.content.Intent;

import com.alipay.face.api.IZimFragment;

/**
 * What the host activity hands to the scan: the fragment it shows, and its lifecycle.
 */
public interface ScanCallbacks {
    /** The fragment is attached to the activity; nothing starts yet. */
    void attach(IZimFragment zimFragment, Activity activity);

    /** The fragment's views exist: the scan starts. */
    void init(IZimFragment zimFragment, Activity activity);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    /** Returns true when back was consumed. */
    boolean onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
