package com.netease.nis.basesdk.crash;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for NetEase's base SDK Java crash handler, a small working replacement.
 * {@link #initialize(String)} installs it as the default uncaught-exception handler. For an
 * exception that {@link #interceptHandleException} does not intercept (returns false), the text of
 * {@link #buildCrashInfo} is written to a new file in the given directory. Every exception is then
 * handed on to the handler that was installed before.
 */
public abstract class BaseJavaCrashHandler implements Thread.UncaughtExceptionHandler {
    private String crashDir;
    private Thread.UncaughtExceptionHandler previousHandler;

    protected abstract boolean interceptHandleException(Throwable th);

    protected abstract String buildCrashInfo(Throwable th);

    public void initialize(String dir) {
        crashDir = dir;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable th) {
        try {
            if (!interceptHandleException(th)) {
                File dir = new File(crashDir);
                dir.mkdirs();
                File file = new File(dir, "crash_" + System.currentTimeMillis() + ".log");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(buildCrashInfo(th).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e("QuickLogin", "crash report not written", e);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, th);
        } else {
            th.printStackTrace();
        }
    }
}
