/*
 * Collects usage events (register, alive, custom, foreground duration) and batches them through
 * RecordFileWriter into a report log file, then may start an upload task. Callers, timers and
 * lifecycle callbacks all feed flushEvents, which starts a writer only when neither a write nor a
 * report is in progress. The writer's callback records its state and, on 0, clears the batch and
 * decides whether to upload. A background thread waits on wakeQueue for up to the configured
 * period (10 seconds until one arrives) and then flushes.
 */
package app.install;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.callback2.ConfigListener;
import app.callback2.WriteStateListener;
import app.emulator.ExecutorPool;
import app.emulator.Logger;
import app.emulator.StringUtils;
import app.install2.RecordFileWriter;
import app.install2.ReportUploadTask;
import app.referrer.ActivityCallbacks;
import app.report.RemoteConfig;
import app.report.StatsEvent;

public final class StatsReporter extends ClientBase {
    private List<StatsEvent> pendingEvents;
    /**
     * A value of 1 stops flushEvents from starting a write, and makes non-forced writes skip
     * uploading.
     */
    public volatile int reportState;
    private Application app;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    int activityCount;
    public long startTime;
    public File logFile;
    List<StatsEvent> uploadEvents;
    private WriteStateListener writeStateListener;
    /**
     * Null until the first config callback; while null, non-forced writes never upload and the
     * worker waits 10 seconds.
     */
    Long reportIntervalSeconds;
    final LinkedBlockingQueue<Object> wakeQueue;
    volatile boolean running;
    private final Thread workerThread;
    /**
     * Set to 1 when a writer starts and overwritten by the writer's callback; while 1, new events
     * wait in pendingEvents.
     */
    volatile int writeState;

    public StatsReporter(Context context, ConfigWaiter configWaiter, RemoteConfig remoteConfig, PrefsStore prefsStore) {
        super(context, configWaiter, remoteConfig, prefsStore);
        wakeQueue = new LinkedBlockingQueue<>(1);
        running = false;
        pendingEvents = new ArrayList<>();
        uploadEvents = new ArrayList<>();
        reportState = 0;
        writeState = 0;
        writeStateListener = new WriteStateListener() {
            @Override
            public void onWriteState(int state, boolean force) {
                // Only state 0 clears uploadEvents and may start an upload; other states are just
                // recorded.
                if (state == 0) {
                    uploadEvents.clear();
                    // Without an xinstallId, nothing is uploaded even when forced.
                    if (!StringUtils.isEmpty(remoteConfig.xinstallId)) {
                        // Upload when forced, or once the report period has passed since start
                        boolean shouldReport = true;
                        if (!force) {
                            if (reportIntervalSeconds != null && reportState != 1) {
                                long now = System.currentTimeMillis();
                                // With reportPeriod 60 and startTime 50 s ago, 60000 >= 50000 and
                                // there is no upload; at 61 s it uploads.
                                if (reportIntervalSeconds * 1000L >= now - startTime) {
                                    shouldReport = false;
                                } else {
                                    shouldReport = true;
                                }
                            } else {
                                shouldReport = false;
                            }
                        }
                        if (shouldReport) {
                            ReportUploadTask task = new ReportUploadTask(StatsReporter.this);
                            executor.execute(task);
                        }
                    }
                }
                writeState = state;
            }
        };
        app = (Application) context.getApplicationContext();
        workerThread = new Thread(new ReportWorker());
        logFile = new File(context.getFilesDir(), "reportlog");
        startTime = System.currentTimeMillis();
        IntervalUpdater intervalUpdater = new IntervalUpdater();
        // Keeps reportIntervalSeconds in step with each config update.
        remoteConfig.listeners.add(intervalUpdater);
        activityCount = 0;
        running = true;
        // running is set before start; otherwise the worker could read false and exit at once.
        workerThread.start();
        lifecycleCallbacks = new ForegroundTimer();
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        // Sends a forced alive event once initialization succeeds.
        executor.execute(new AliveReportTask());
    }

    private void submitEvent(StatsEvent event) {
        // A blocked counter or a prohibited account drops the event after only logging.
        if (!counter.blocked && !remoteConfig.getProhibit()) {
            flushEvents(event);
        } else if (Logger.enabled) {
            Logger.logError("您的账号已被封禁");
        }
    }

    public final void reportEvent(String name, Object duration) {
        if (!remoteConfig.getEventStatsEnabled()) {
            Logger.logDebug("没有事件上报能力");
        } else if (!TextUtils.isEmpty(name)) {
            StatsEvent event = new StatsEvent(6, name, duration, "");
            // Duration is forced to 0 after construction.
            event.duration = 0;
            submitEvent(event);
        }
    }

    public final void reportEventPair(String name, Object value, Object params) {
        if (!remoteConfig.getEventStatsEnabled()) {
            Logger.logDebug("没有事件上报能力");
        } else if (!TextUtils.isEmpty(name)) {
            submitEvent(new StatsEvent(2, name, value, params));
        }
    }

    /**
     * Synchronized because the worker thread, main-thread lifecycle callbacks and pool tasks all
     * call it.
     */
    final synchronized void flushEvents(StatsEvent extra) {
        if (extra != null) {
            pendingEvents.add(extra);
        }
        // If a write or report is in progress, the event stays in pendingEvents until a later
        // flush, at the latest the worker's next tick.
        if (reportState != 1 && writeState != 1) {
            if (!pendingEvents.isEmpty()) {
                uploadEvents.addAll(pendingEvents);
                pendingEvents.clear();
            }
            // Set before submitting; if set after, a fast writer's callback could store 0 first
            // and this line would leave writeState at 1, blocking every later write.
            writeState = 1;
            ExecutorPool.getWorkerPool().execute(
                    new RecordFileWriter(logFile, uploadEvents, writeStateListener));
        }
    }

    public final void reportRegister() {
        if (!RemoteConfig.isTrue(remoteConfig.registerStatsEnabled)) {
            Logger.logDebug("没有注册量统计能力");
        } else {
            StatsEvent event = new StatsEvent(1, "register", 1, "");
            event.forceUpload = true;
            submitEvent(event);
        }
    }

    final class IntervalUpdater implements ConfigListener {
        @Override
        public final void onConfig(RemoteConfig info) {
            // reportPeriod may be null, which puts the worker back on its 10-second default.
            reportIntervalSeconds = info.reportPeriod;
        }
    }

    final class PermissionCheckTask implements Runnable {
        @Override
        public final void run() {
            // Runs only when init succeeded within 10 s, the counter isn't blocked and the account
            // is currently prohibited.
            if (configWaiter.awaitReady(10) && !counter.blocked && remoteConfig.getProhibit()) {
                // Once now passes the stored prohibit time, the time resets, the old log is
                // deleted and a forced checkPermission event is flushed directly; submitEvent
                // would drop it because prohibition is still set.
                if (Calendar.getInstance().getTime().getTime() > dataHolder.getProhibitTime()) {
                    dataHolder.setProhibitTime(0);
                    if (logFile.exists()) {
                        logFile.delete();
                    }
                    StatsEvent event = new StatsEvent(2, "checkPermission", 0, "");
                    event.forceUpload = true;
                    flushEvents(event);
                }
            }
        }
    }

    final class ForegroundTimer extends ActivityCallbacks {
        long startTime = 0;

        @Override
        public final void onActivityStarted(Activity activity) {
            // The first started activity marks the foreground start and schedules the permission
            // recheck.
            if (activityCount == 0) {
                startTime = System.currentTimeMillis();
                ExecutorPool.getWorkerPool().execute(new PermissionCheckTask());
            }
            activityCount++;
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            activityCount--;
            if (activityCount == 0) {
                long now = System.currentTimeMillis();
                long durationMs = now - startTime;
                // Started at 100000 ms and stopped at 103500 ms gives 3 s and startSec 100; after
                // integer division, only 2 s or more passes the durationSec > 1 test.
                long durationSec = durationMs / 1000L;
                long startSec = startTime / 1000L;
                if (!RemoteConfig.isTrue(remoteConfig.aliveStatsEnabled)) {
                    Logger.logDebug("没有在线时长统计上报能力");
                } else if (durationSec > 1) {
                    StatsEvent event = new StatsEvent(startSec);
                    event.name = "aliveDuration";
                    event.type = 5;
                    event.duration = durationSec;
                    submitEvent(event);
                }
            }
        }
    }

    final class ReportWorker implements Runnable {
        @Override
        public final void run() {
            // Exits once running is false or the counter is blocked; the thread then ends for
            // good.
            while (running && !counter.blocked) {
                try {
                    // Re-read on every pass, so a new reportPeriod applies from the next wait.
                    long timeout = reportIntervalSeconds != null ? reportIntervalSeconds : 10;
                    // Returns early if something was offered; the polled value itself is ignored.
                    wakeQueue.poll(timeout, TimeUnit.SECONDS);
                    flushEvents(null);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    final class AliveReportTask implements Runnable {
        @Override
        public final void run() {
            // Sends nothing if init didn't succeed within 10 seconds.
            if (configWaiter.awaitReady(10)) {
                StatsEvent event = new StatsEvent(4, "alive", 1, "");
                event.forceUpload = true;
                submitEvent(event);
            }
        }
    }
}
