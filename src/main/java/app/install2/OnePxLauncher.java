/*
 * Starts a full-screen-task activity from the main thread and lets a caller block up to three
 * seconds for one string result taken from a static queue, copying that result into the install
 * manager's storage. Call run (directly or on a worker) to post the launch, then waitForResult on
 * a thread that may block. The activity itself is expected to offer its result into resultQueue.
 */
package app.install2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.xinstall.OnePXActivity;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.install.InstallManager;

/**
 * description: 启动1像素界面，并等待其返回结果。
 */
public final class OnePxLauncher implements Runnable {

    /**
     * Capacity one and shared by all instances: a second offer is dropped while an earlier value
     * is still unconsumed.
     */
    public static final BlockingQueue<String> resultQueue = new LinkedBlockingQueue<>(1);

    /**
     * Bound to the main looper so startActivity runs on the UI thread whatever thread calls run.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context context;

    final InstallManager installManager;

    public OnePxLauncher(Context context, InstallManager installManager) {
        this.context = context;
        this.installManager = installManager;
    }

    public final String waitForResult() {
        String result;

        try {
            // Returns null after 3000 ms with no value, and that null is stored and returned
            // unchanged.
            result = resultQueue.poll(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            result = "";
        }

        installManager.getStorage().value = result;
        return result;
    }

    @Override
    public final void run() {
        try {
            mainHandler.post(new Runnable() {

                @Override
                public final void run() {
                    Intent intent = new Intent(context, OnePXActivity.class);
                    // Required because the context may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Offering an empty string lets a waiting caller return at once instead of after the
            // timeout.
            resultQueue.offer("");
            installManager.getStorage().value = "";
        }
    }
}
