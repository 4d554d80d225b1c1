package app.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Used to execute Runnable in a background thread
 *
 */

public class BackgroundExecutor {

    /**
     * Created eagerly when the class loads.
     */
    private static  BackgroundExecutor instance = new BackgroundExecutor();

    private Handler handler;

    private BackgroundExecutor() {
        /* create a HandlerThread */
        HandlerThread handlerThread = new HandlerThread(BackgroundExecutor.class.getSimpleName());
        /* start the thread */
        handlerThread.start();
        /* and initialise a handler with a looper from the thread */
        handler = new Handler(handlerThread.getLooper());
    }

    public static BackgroundExecutor getInstance() {
        return instance;
    }

    /**
     * Used to execute operation in a background thread.
     * @param task the Runnable to be executed
     */
    public void post(Runnable task) {
        handler.post(task);
    }
}
