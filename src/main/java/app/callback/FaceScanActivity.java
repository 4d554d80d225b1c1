/*
 * An activity that hosts one face scan. onCreate builds the fragment and callbacks from the
 * FaceVerifyManager singleton's classes, gives a ResultDeliverer the manager, attaches and adds
 * the fragment, and only then starts the scan with init. Every later lifecycle event, back press
 * and activity result goes to that same ScanCallbacks object.
 */
package app.callback;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import app.codes.FaceVerifyManager;

import com.alipay.face.api.IZimFragment;

/**
 * Hosts one face scan: shows the caller's fragment (FaceVerifyManager.fragmentClass) and hands
 * its lifecycle to the ScanCallbacks it creates (resultActivityClass, else FaceScanController);
 * a ResultDeliverer gets the manager as its WishControlCallback first.
 */
public class FaceScanActivity extends Activity {
    public ScanCallbacks callbacks;
    public IZimFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceVerifyManager manager = FaceVerifyManager.instance;
        try {
            // Both classes need a public no-argument constructor; any reflection failure aborts
            // the activity with IllegalStateException.
            fragment = manager.fragmentClass.newInstance();
            callbacks = manager.resultActivityClass != null ? manager.resultActivityClass.newInstance() : new FaceScanController();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create the scan's fragment or controller", e);
        }
        // Delivery happens before attach, so the callbacks already hold the manager when the
        // fragment is bound to them.
        if (callbacks instanceof ResultDeliverer) {
            ((ResultDeliverer) callbacks).deliver(manager);
        }
        callbacks.attach(fragment, this);
        if (fragment instanceof Fragment) {
            // commitNow adds the fragment synchronously, so its views exist before init starts the
            // scan; a fragment that is not a platform Fragment is never added here.
            getFragmentManager().beginTransaction().add(android.R.id.content, (Fragment) fragment).commitNow();
        }
        callbacks.init(fragment, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        callbacks.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        callbacks.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        callbacks.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        callbacks.onStop();
    }

    @Override
    protected void onDestroy() {
        // The callbacks hear onDestroy before the super call, unlike the other events, which are
        // forwarded after it.
        callbacks.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Default back handling runs only when the callbacks did not consume the press.
        if (!callbacks.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbacks.onActivityResult(requestCode, resultCode, data);
    }
}
