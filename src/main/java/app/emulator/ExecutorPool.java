/*
 * Holds two shared executors: an unbounded cached thread pool for background work, and a
 * main-thread executor that posts each task to a Handler on the main looper.
 */
package app.emulator;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ExecutorPool {
    private static final ExecutorService workerPool = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper when the class loads, so it can be used from any thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ExecutorPool() {
    }

    public static ExecutorService getWorkerPool() {
        return workerPool;
    }

    /** Runs work on the main thread. */
    public static Executor getMainExecutor() {
        // Each execute call becomes mainHandler.post, which queues the task on the main thread's
        // message loop.
        return mainHandler::post;
    }
}
