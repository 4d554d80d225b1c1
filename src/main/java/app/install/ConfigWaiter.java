/*
 * Blocks a caller for a bounded time while initialization is still pending, then reports whether
 * the shared state ended as SUCCESS. Waiting uses a one-shot latch, plus a single-slot queue that
 * receives a token on each wait.
 */
package app.install;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class ConfigWaiter {
    private Object lock;
    public InitState state;
    public CountDownLatch latch;
    public LinkedBlockingQueue<Object> queue;

    public ConfigWaiter() {
        latch = new CountDownLatch(1);
        queue = new LinkedBlockingQueue<>(1);
        lock = new Object();
    }

    public final boolean awaitReady(long timeoutSeconds) {
        if (state == null || state == InitState.NOT_INITIALIZED || state == InitState.INITIALIZING) {
            // offer never blocks; if the single slot is already full, the token is dropped.
            queue.offer(lock);
            try {
                // An interrupt is only printed, so the result is whatever state holds at that
                // moment.
                latch.await(timeoutSeconds, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return state == InitState.SUCCESS;
    }
}
