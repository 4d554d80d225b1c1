/*
 * Buffers formatted log lines in memory and writes them to up to two files on its own
 * HandlerThread. doLog appends to currentBuffer on the caller's thread. Once that buffer reaches
 * the configured size, scheduleFlush posts message 1024, and handleMessage then runs flushBuffer
 * on the tracer thread. flushBuffer swaps the two buffers and drains the old one into the writers
 * returned by obtainWriters. Those writers are reopened whenever the config reports a different
 * file path, for example when the hour in the generated file name changes.
 */
package sdk.log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Tracer to file
 */
public class FileTracer extends BaseTracer implements Handler.Callback
{

    /**
     * currentBuffer takes new appends and spareBuffer is the one being written. Between them they
     * always hold buffer1 and buffer2 in some order, as set in the constructor and in swapBuffers.
     */
    private volatile LogBuffer currentBuffer;
    private volatile LogBuffer spareBuffer;
    private volatile LogBuffer buffer1;
    private volatile LogBuffer buffer2;
    private HandlerThread thread;
    private volatile boolean flushing = false;
    /**
     * Scratch array sized to the buffer size and reused on every flush. It is only touched on the
     * tracer thread.
     */
    private char[] charBuffer;
    private Handler handler;
    private FileTracerConfig config;
    private FileWriter writer;
    private FileWriter appWriter;
    private File logFile;
    private File appLogFile;

    /**
     * Construct
     *
     * @param config config of the file tracer
     */
    public FileTracer(FileTracerConfig config)
    {
        this(Constants.FILE_TRACE_LEVEL, true, LogFormat.DEFAULT, config);
    }

    /**
     * Construct
     *
     * @param level levels to print
     * @param enabled is enabled
     * @param policy format of the log lines
     * @param config config of the file tracer
     */
    public FileTracer(int level, boolean enabled, LogFormat policy, FileTracerConfig config)
    {
        super(level, enabled, policy);
        this.setConfig(config);

        buffer1 = new LogBuffer();
        buffer2 = new LogBuffer();
        currentBuffer = buffer1;
        spareBuffer = buffer2;
        charBuffer = new char[config.getBufferSize()];
        thread = new HandlerThread(config.getNamePrefix(), config.getThreadPriority());
        thread.start();

        // getLooper waits until the started thread has prepared its looper, so this normally
        // passes; otherwise handler is left null.
        if (thread.isAlive() && thread.getLooper() != null)
        {
            handler = new Handler(thread.getLooper(), this);
        }
    }

    private void append(String s)
    {

        currentBuffer.append(s);
        // For example, with a buffer size of 4096, a 100-character line appended at length 4000
        // gives 4100, which is at least 4096, so a flush is posted. Shorter totals stay in memory
        // until a later append crosses the limit.
        if (currentBuffer.length() >= getConfig().getBufferSize())
        {
            scheduleFlush();
        }
    }

    private void flushBuffer()
    {
        // Calls from any other thread are ignored, so the writers and charBuffer are only ever
        // used on the tracer thread.
        if (Thread.currentThread() != thread)
        {
            return;
        }
        if (flushing)
        {
            return;
        }
        flushing = true;
        // Swapping first lets new appends go into the other buffer while the old current one, now
        // spareBuffer, is written out.
        swapBuffers();
        try
        {
            spareBuffer.flush(obtainWriters(), charBuffer);
        }
        catch (IOException e)
        {
            SdkLogger.error("FileTracer", "flushBuffer exception", e);
        }
        finally
        {
            // Clearing in finally empties the spare buffer even when the write fails. It is
            // therefore empty when the next swap makes it current again, and a failed batch is
            // dropped rather than retried.
            spareBuffer.clear();
        }
        flushing = false;
    }

    private void closeWriter() {

        try
        {
            if (writer != null) {
                writer.flush();
                writer.close();
            }
        }
        catch (IOException ex) {
            SdkLogger.error("openSDK_LOG", "-->closeFileWriter() exception:",
                ex);
        }

    }

    private Writer[] obtainWriters()
    {
        File file[] = getConfig().getCurrentLogFiles();

        // With fewer than two paths, the existing writers are returned unchanged, and either may
        // be null.
        if (file == null || file.length < 2) {
            return new Writer[]{writer, appWriter};
        }

        // Because && binds tighter than ||, this reopens when file[0] is non-null and either
        // differs from logFile or has no writer yet. If opening fails, writer stays null, so the
        // next flush tries again.
        if (file[0] != null && !file[0].equals(logFile) || writer == null && file[0] != null) {
            this.logFile = file[0];
            closeWriter();

            try {
                writer = new FileWriter(logFile, true);
            }
            catch (IOException ex) {
                writer = null;
                SdkLogger.error("openSDK_LOG",
                    "-->obtainFileWriter() old log file permission denied");
            }
        }

        // Same reopen rule as for the first file, applied to the app-specific path and appWriter.
        if (file[1] != null && !file[1].equals(appLogFile) || appWriter == null && file[1] != null) {
            this.appLogFile = file[1];
            closeAppWriter();

            try {
                appWriter = new FileWriter(appLogFile, true);
            }
            catch (IOException ex) {
                appWriter = null;
                SdkLogger.error("openSDK_LOG",
                    "-->obtainFileWriter() app specific file permission denied");
            }
        }

        // Either element may be null; both are passed to LogBuffer.flush together.
        return new Writer[]{writer, appWriter};

    }

    private void closeAppWriter() {

        try
        {
            if (appWriter != null) {
                appWriter.flush();
                appWriter.close();
            }
        }
        catch (IOException ex) {
            SdkLogger.error("openSDK_LOG", "-->closeAppSpecificFileWriter() exception:",
                ex);
        }

    }

    private void swapBuffers()
    {
        // Both references change under the object lock, so they never point at the same buffer.
        synchronized (this)
        {
            if (currentBuffer == buffer1)
            {
                currentBuffer = buffer2;
                spareBuffer = buffer1;
            }
            else
            {
                currentBuffer = buffer1;
                spareBuffer = buffer2;
            }
        }
    }

    protected void doLog(int level, Thread thread, long time, String tag, String msg, Throwable e)
    {
        append(getPolicy().format(level, thread, time, tag, msg, e));
    }

    /**
     * Schedule a buffer flush action
     */
    public void scheduleFlush()
    {
        // Removing any queued flush before sending keeps at most one flush pending, so a burst of
        // full buffers leads to a single flush.
        if (handler.hasMessages(1024))
        {
            handler.removeMessages(1024);
        }
        handler.sendEmptyMessage(1024);
    }

    /**
     * Set the file config
     *
     * @param config file config
     */
    public void setConfig(FileTracerConfig config)
    {
        this.config = config;
    }

    /**
     * get the file config
     *
     * @return file config
     */
    public FileTracerConfig getConfig()
    {
        return config;
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Messages with other codes are ignored but still reported as handled.
        if (msg.what == 1024)
        {
            flushBuffer();
        }
        return true;
    }
}
