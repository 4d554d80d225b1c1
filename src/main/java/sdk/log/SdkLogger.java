/*
 * Static entry point that lazily builds one SdkLogger and sends each call to Logcat, the file
 * tracer and an optional console tracer. The first call after the instance is created writes an
 * environment header at level 32 to Logcat and the file. After that, every message passes through
 * maskSensitive before it is sent anywhere. The file tracer writes under the directory from
 * getLogDir, which uses external storage when enough space is free and the app data directory
 * otherwise.
 */
package sdk.log;

import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * 日志统一入口
 */
public class SdkLogger
{

    protected FileTracer fileTracer;
    private BaseTracer consoleTracer;
    /**
     * Set only when getInstance creates the instance, and cleared once the header has been
     * written. While the environment info is empty it stays set, and every later call retries the
     * header.
     */
    private static boolean headerPending;
    public static volatile SdkLogger instance;

    private SdkLogger()
    {
        FileTracerConfig fileTracerConfig = new FileTracerConfig(getLogDir(), Constants.MAX_FILES,
            Constants.MAX_FILE_SIZE, Constants.BUFFER_SIZE, Constants.TRACER_NAME, Constants.ROTATE_INTERVAL, Process.THREAD_PRIORITY_BACKGROUND,
            Constants.LOG_FILE_SUFFIX, Constants.MAX_TOTAL_SIZE);
        fileTracer = new FileTracer(fileTracerConfig);
    }

    protected static File getLogDir()
    {
        String dirName = Constants.LOG_DIR_NAME;
        File file = null;
        try
        {
            LogUtils.StorageInfo storage = LogUtils.Storage.getExternalStorageInfo();
            // If the storage lookup throws, the method returns null.
            // FileTracerConfig.getLogDirectory then skips mkdirs and passes the null on.
            if (storage != null && storage.getAvailableSize() > Constants.MIN_SDCARD_SPACE)
            {
                // use sdcard
                file = new File(Environment.getExternalStorageDirectory(), dirName);
            }
            else
            {
                // use /data/data
                file = new File(util.AppEnv.getDataDir(), dirName);
            }

        }
        catch (Throwable e)
        {
            // Not through SdkLogger: the logger is not built yet while this runs.
            Log.e("openSDK_LOG", "getLogFilePath:", e);
        }
        return file;
    }

    /**
     * Setting headerPending here makes the first log call emit the one-time header.
     */
    public static SdkLogger getInstance()
    {
        // Double-checked locking on the volatile instance; headerPending is set inside the lock
        // right after creation.
        if (instance == null)
        {
            synchronized (SdkLogger.class)
            {
                if (instance == null)
                {
                    instance = new SdkLogger();
                    headerPending = true;
                }
            }
        }
        return instance;

    }

    private String maskSensitive(String msg)
    {
        if (TextUtils.isEmpty(msg))
        {
            // Null or empty messages become "", so no tracer receives a null message.
            return "";
        }
        // A message flagged by LogUtils.isSensitive is replaced entirely, not partly masked.
        return LogUtils.isSensitive(msg) ? "xxxxxx" : msg;
    }

    // Levels are bit flags: 1 verbose, 2 debug, 4 info, 8 warn, 16 error, 32 header

    public static final void debug(String tag, String msg)
    {
        getInstance().log(2, tag, msg, null);
    }

    public static final void debug(String tag, String msg, Throwable e)
    {
        getInstance().log(2, tag, msg, e);
    }

    public static final void error(String tag, String msg)
    {
        getInstance().log(16, tag, msg, null);
    }

    public static final void error(String tag, String msg, Throwable e)
    {
        getInstance().log(16, tag, msg, e);
    }

    public static final void info(String tag, String msg)
    {
        getInstance().log(4, tag, msg, null);
    }

    public static final void info(String tag, String msg, Throwable e)
    {
        getInstance().log(4, tag, msg, e);
    }

    public static final void verbose(String tag, String msg)
    {
        getInstance().log(1, tag, msg, null);
    }

    public static final void warn(String tag, String msg)
    {
        getInstance().log(8, tag, msg, null);
    }

    protected void log(int level, String tag, String msg, Throwable e)
    {

        if (headerPending)
        {
            String header = util.AppEnv.getEnvInfo();
            if (!TextUtils.isEmpty(header))
            {
                header += " SDK_VERSION:3.5.3.lite";
                // Returning here drops the caller's message as well as the header.
                if (fileTracer == null)
                {
                    // 未初始化完成
                    return;
                }
                else
                {
                    LogcatTracer.INSTANCE.log(32, Thread.currentThread(),
                        System.currentTimeMillis(), "openSDK_LOG", header, null);
                    fileTracer.log(32, Thread.currentThread(), System.currentTimeMillis(),
                        "openSDK_LOG", header, null);
                    // Cleared only after both Logcat and the file have received the header.
                    headerPending = false;
                }
            }
        }

        // Logcat, the file and the console all get the message through maskSensitive.
        msg = maskSensitive(msg);
        // Logcat gets every level here, filtered only by LogcatTracer's own BaseTracer level.
        LogcatTracer.INSTANCE.log(level, Thread.currentThread(), System.currentTimeMillis(), tag,
            msg, e);
        // The file gets only levels that Constants.FILE_TRACE_LEVEL allows, and FileTracer applies
        // its own level check again. The early return below also skips the console tracer.
        if (LogUtils.Levels.contains(Constants.FILE_TRACE_LEVEL, level))
        {
            if (fileTracer == null)
            {
                return;
            }
            fileTracer.log(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, e);
        }
        if (consoleTracer == null)
        {
            return;
        }
        // Console failures are caught and reported to Logcat, so this step never throws back to
        // the caller.
        try
        {
            consoleTracer.log(level, Thread.currentThread(), System.currentTimeMillis(), tag,
                msg, e);
        }
        catch (Exception e1)
        {
            Log.e(tag, "Exception", e1);
        }
    }

}
