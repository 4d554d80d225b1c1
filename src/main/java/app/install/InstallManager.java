/*
 * Starts install-attribution and URI report jobs on the shared executor. Most jobs are wrapped in
 * a TimeoutRunnable, which hands the ApiResult to a callback task; the URI and YYB paths also drop
 * calls made within one second of the previous accepted one. It can also connect to the Play
 * install referrer service when that library is on the classpath. A lifecycle callback registered
 * at construction counts started activities and keeps the latest OnePXActivity.
 */
package app.install;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.android.installreferrer.api.InstallReferrerClient;
import com.xinstall.OnePXActivity;

import java.util.concurrent.Callable;

import app.data.callback.AppDataCallback;
import app.data.callback.AppDataListener;
import app.emulator.Logger;
import errors.ErrorInfo;
import app.install2.InstallCallbackTask;
import app.install2.InstallReportTask;
import app.install2.PlayReferrerTask;
import app.install2.UriCallbackTask;
import app.install2.UriReportTask;
import app.install2.UriTask;
import app.referrer.ActivityCallbacks;
import app.referrer.InstallReferrerFetcher;
import app.report.RemoteConfig;

public final class InstallManager extends ClientBase {
    private static boolean hasReferrerApi;
    public ActivityTracker activityTracker;
    /**
     * Raised on each activity start and lowered on each stop by ActivityTracker; zero means no
     * started activity.
     */
    private int activeActivityCount;
    /**
     * Each report path has its own timestamp, so URI and YYB calls never throttle each other.
     */
    private long lastReportTime = 0;
    private long lastYybReportTime = 0;

    static {
        // Probed once at class load; any Throwable, including NoClassDefFoundError, leaves
        // hasReferrerApi false instead of failing.
        try {
            Class.forName("com.android.installreferrer.api.InstallReferrerClient");
            hasReferrerApi = true;
        } catch (Throwable th) {
            hasReferrerApi = false;
        }
    }

    public InstallManager(Context context, ConfigWaiter configWaiter, RemoteConfig remoteConfig, PrefsStore prefsStore) {
        super(context, configWaiter, remoteConfig, prefsStore);
        activityTracker = new ActivityTracker();
        ((Application) this.context.getApplicationContext()).registerActivityLifecycleCallbacks(activityTracker);
    }

    public final void reportWithTimeout(long timeoutSeconds, AppDataCallback callback) {
        // Zero or negative falls back to 10, so reportWithTimeout(0, cb) runs the task with 10
        // seconds.
        long seconds = timeoutSeconds > 0 ? timeoutSeconds : 10;
        Callable task = new InstallReportTask(this, seconds);
        TimeoutRunnable runnable = new TimeoutRunnable(task,
                new InstallCallbackTask(callback, this),
                this);
        // Overrides the runner's default of 10, so the runner waits seconds + 1 for the task.
        runnable.timeoutSeconds = seconds;
        executor.execute(runnable);
    }

    public final void reportUri(Uri uri, AppDataListener listener) {
        long now = System.currentTimeMillis();
        // A call 400 ms after the last accepted one gets error 1010 and sends nothing; only
        // accepted calls move the timestamp, so rejected calls don't extend the window.
        if (now - lastReportTime < 1000L) {
            if (listener != null) {
                listener.onData(null, new ErrorInfo("1010", "回调请求过于频繁、XInstall进行了过滤"));
            }
            return;
        }
        lastReportTime = now;
        if (Logger.enabled) {
            Logger.logDebug("调用上报功能成功");
        }
        // false marks a plain URI report; the YYB path passes true with a null uri.
        Callable task = new UriReportTask(uri, false, this);
        TimeoutRunnable runnable = new TimeoutRunnable(task,
                new UriCallbackTask(listener, uri, this),
                this);
        // No timeout is set here, so the runner keeps its default of 10 seconds.
        executor.execute(runnable);
    }

    public final void reportUriOnly(Uri uri) {
        // Not wrapped in TimeoutRunnable, so no listener receives a result.
        executor.execute(new UriTask(uri, this));
    }

    public final void reportYybInstall(AppDataListener listener) {
        long now = System.currentTimeMillis();
        if (now - lastYybReportTime < 1000L) {
            if (listener != null) {
                listener.onData(null, new ErrorInfo("1010", "回调请求过于频繁、XInstall进行了过滤"));
            }
            return;
        }
        lastYybReportTime = now;
        if (Logger.enabled) {
            Logger.logDebug("调用YYB上报功能成功");
        }
        Callable task = new UriReportTask(null, true, this);
        TimeoutRunnable runnable = new TimeoutRunnable(task,
                new UriCallbackTask(listener, null, this),
                this);
        executor.execute(runnable);
    }

    public final void fetchPlayReferrer() {
        executor.execute(new PlayReferrerTask(this));
    }

    public final InstallReferrerFetcher getInstallReferrer() {
        InstallReferrerFetcher fetcher;
        // Returns null when the referrer library is absent; callers must check for null.
        if (!hasReferrerApi) {
            fetcher = null;
        } else {
            fetcher = new InstallReferrerFetcher();
            Context appContext = context.getApplicationContext();
            if (Logger.enabled) {
                Logger.logDebug("PlayInstallReferrer setUp");
            }
            fetcher.referrerClient = InstallReferrerClient.newBuilder(appContext).build();
            // startConnection is asynchronous; the fetcher's inner listener receives the setup
            // outcome later.
            fetcher.referrerClient.startConnection(fetcher.new ReferrerStateListener());
        }
        return fetcher;
    }

    public final void fetchIfNeeded() {
        // Only the NO_NETWORK state triggers a referrer fetch; a null waiter skips it.
        if (this.configWaiter != null && this.configWaiter.state == InitState.NO_NETWORK) {
            fetchPlayReferrer();
        }
    }

    /**
     * Works on the outer manager's activeActivityCount; it holds the latest started OnePXActivity
     * until that same instance is destroyed.
     */
    public final class ActivityTracker extends ActivityCallbacks {
        long startTime;
        public OnePXActivity onePxActivity;

        ActivityTracker() {
            startTime = 0;
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            // The step from zero to one started activity marks a return to the foreground:
            // startTime resets and NetErrorManager.triggerUpload runs.
            if (activeActivityCount == 0) {
                startTime = System.currentTimeMillis();
                NetErrorManager.triggerUpload();
            }
            activeActivityCount++;
            if (activity instanceof OnePXActivity) {
                onePxActivity = (OnePXActivity) activity;
            }
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            activeActivityCount--;
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            // Compared by reference, so destroying a different activity leaves the held instance
            // in place.
            if (onePxActivity == activity) {
                onePxActivity = null;
            }
        }
    }
}
