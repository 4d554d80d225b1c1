package sdk.log;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * How a tracer turns one log call into a line of text.
 */
public enum LogFormat {

    /** "D/yy-MM-dd HH:mm:ss.SSS [thread][tag] message", then the stack trace if any. */
    DEFAULT;

    private static final String LETTERS = "VDIWEH";

    public String format(int level, Thread thread, long time, String tag, String msg, Throwable e) {
        SimpleDateFormat format = LogUtils.DateFormats.create("yy-MM-dd HH:mm:ss.SSS");
        int index = Integer.numberOfTrailingZeros(level);
        StringBuilder line = new StringBuilder()
                .append(index < LETTERS.length() ? LETTERS.charAt(index) : '-').append('/')
                .append(format.format(new Date(time)))
                .append(" [").append(thread == null ? "N/A" : thread.getName()).append("]")
                .append("[").append(tag).append("] ")
                .append(msg).append('\n');
        if (e != null) {
            String trace = Log.getStackTraceString(e);
            line.append(trace).append(trace.endsWith("\n") ? "" : "\n");
        }
        return line.toString();
    }
}
