/*
 * Shrinks its window in onCreate, then does its work on the first focus gain: one read, one value
 * queued, then the activity finishes itself.
 */
package com.xinstall;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import app.install2.OnePxLauncher;
import app.params.InstallParamReader;

/**
 * A one-pixel page that takes the focus, reads the clipboard's install parameters, hands them to
 * OnePxLauncher's queue ("" when there are none) and closes.
 */
public class OnePXActivity extends Activity {
    /**
     * Set on the first focus gain, so a later regain never queues a second value from this
     * instance.
     */
    private boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        // Width and height are in pixels, so the window covers a single pixel at the top-left
        // corner that the gravity above picks.
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !answered) {
            answered = true;
            String data;
            try {
                // Any exception from the read is handled the same way as having no data.
                data = InstallParamReader.read(this).getData();
            } catch (Exception e) {
                data = null;
            }
            // Null becomes "", so whatever takes from the queue always receives one non-null value
            // per activity instance.
            OnePxLauncher.resultQueue.offer(data == null ? "" : data);
            finish();
        }
    }
}
