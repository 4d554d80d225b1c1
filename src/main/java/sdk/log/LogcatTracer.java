/*
 * Sends each log call that passes BaseTracer's checks to Android Logcat, choosing the Log method
 * from the numeric level.
 */
package sdk.log;

import android.util.Log;

/**
 * Tracer to Android Logcat
 *
 */
public final class LogcatTracer extends BaseTracer
{

    /**
     * Shared instance used by SdkLogger on every call. It keeps BaseTracer's default level and is
     * enabled.
     */
    public static final LogcatTracer INSTANCE = new LogcatTracer();

    protected void doLog(int level, Thread thread, long time, String tag, String msg, Throwable e)
    {
        switch (level)
        {
            // Levels 32 and 16 both go to Log.e; any level not listed here is dropped silently.
            case 32:
                Log.e(tag, msg, e);
                break;
            case 16:
                Log.e(tag, msg, e);
                break;
            case 8:
                Log.w(tag, msg, e);
                break;
            case 4:
                Log.i(tag, msg, e);
                break;
            case 1:
                Log.v(tag, msg, e);
                break;
            case 2:
                Log.d(tag, msg, e);
                break;
            default:
                break;
        }
    }

}
