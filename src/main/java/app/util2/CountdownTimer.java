/*
 * Counts down once per second on its own HandlerThread, calling onTick with the remaining count
 * and then onFinish. With duration 3, the ticks are 3, 2, 1 and 0, and onFinish follows right
 * after the tick for 0. cancel stops the countdown for good by quitting the thread and dropping
 * the listener. stop only removes pending ticks, and tickNow runs one tick at once, which resumes
 * the schedule.
 */
package app.util2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class CountdownTimer implements Handler.Callback {
    public volatile boolean cancelled = false;
    public Handler handler;
    public CountdownListener listener;
    public int remaining;
    public HandlerThread thread;

    public interface CountdownListener {
        void onFinish();

        void onTick(int secondsRemaining);
    }

    public static CountdownTimer create(int duration, CountdownListener listener) {
        return new CountdownTimer(duration, listener);
    }

    public CountdownTimer(int duration, CountdownListener listener) {
        this.remaining = duration;
        this.listener = listener;
        this.thread = new HandlerThread("CountdownUpdater");
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper(), this);
        // The first tick runs right away on the constructing thread; later ticks run on the
        // background thread.
        handleMessage(this.handler.obtainMessage());
    }

    public void cancel() {
        this.cancelled = true;
        this.handler.removeMessages(0);
        this.handler.removeCallbacks(null);
        releaseThread();
    }

    /**
     * Leaves the thread alive, so tickNow can resume the countdown afterward.
     */
    public void stop() {
        this.handler.removeMessages(0);
        this.handler.removeCallbacks(null);
    }

    public void tickNow() {
        this.handleMessage(this.handler.obtainMessage());
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (this.cancelled) {
            return false;
        }
        CountdownListener currentListener = this.listener;
        if (currentListener != null) {
            currentListener.onTick(this.remaining);
        }
        this.remaining--;
        if (this.remaining >= 0) {
            this.handler.sendEmptyMessageDelayed(0, 1000);
        } else {
            this.cancelled = true;
            // Locks on this, the same lock releaseThread uses when clearing the listener, so the
            // null check and the onFinish call happen together.
            synchronized (this) {
                if (this.listener != null) {
                    this.listener.onFinish();
                }
            }
            this.releaseThread();
        }
        return false;
    }

    private void releaseThread() {
        if (this.thread != null) {
            this.thread.quit();
        }
        synchronized (this) {
            this.listener = null;
        }
    }
}
