package sdk.log;

import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import sdk.thread.AuthJsonParser;

/**
 * File tracer config
 */
public class FileTracerConfig
{

    private String namePrefix = "Tracer.File";
    /**
     * These defaults matter only until the constructor runs, because it sets every one of these
     * fields.
     */
    private int maxFileSize = Integer.MAX_VALUE;
    private long maxTotalSize = Long.MAX_VALUE;
    private File dir;
    private String suffix = ".log";
    /**
     * bufferSize is both FileTracer's flush threshold and the size of its char buffer.
     */
    private int bufferSize = 4 * 1024;
    private int maxFiles = Integer.MAX_VALUE;
    private long rotateIntervalMs = 10 * 1000L;
    private int threadPriority = Process.THREAD_PRIORITY_BACKGROUND;
    private static SimpleDateFormat DATE_FORMAT = LogUtils.DateFormats.create("yy.MM.dd.HH");

    /**
     *
     * @param dir dir of the log files
     * @param maxFiles maximum files
     * @param maxFileSize maximum file size
     * @param bufferSize buffer size of tracer
     * @param namePrefix name prefix
     * @param rotateIntervalMs rotate time, millis
     * @param threadPriority priority of the tracer thread
     * @param suffix suffix of the log file
     * @param maxTotalSize maximum total size
     */
    public FileTracerConfig(File dir, int maxFiles, int maxFileSize, int bufferSize,
            String namePrefix, long rotateIntervalMs, int threadPriority, String suffix,
            long maxTotalSize)
    {

        this.setDir(dir);
        this.setMaxFiles(maxFiles);
        this.setMaxFileSize(maxFileSize);
        this.setBufferSize(bufferSize);
        this.setNamePrefix(namePrefix);
        this.setRotateIntervalMs(rotateIntervalMs);
        this.setThreadPriority(threadPriority);
        this.setSuffix(suffix);
        this.setMaxTotalSize(maxTotalSize);

    }

    /**
     * Set the suffix of the log file
     *
     * @param suffix suffix
     */
    public void setSuffix(String suffix)
    {
        this.suffix = suffix;
    }

    /**
     * Set the maximum size of the log file
     *
     * @param maxFileSize maximum file size
     */
    public void setMaxFileSize(int maxFileSize)
    {
        this.maxFileSize = maxFileSize;
    }

    /**
     * Set the milliseconds to rotate the log file
     *
     * @param rotateIntervalMs millis
     */
    public void setRotateIntervalMs(long rotateIntervalMs)
    {
        this.rotateIntervalMs = rotateIntervalMs;
    }

    /**
     * Set the directory of the log file
     *
     * @param dir directory
     */
    public void setDir(File dir)
    {
        this.dir = dir;
    }

    /**
     * Set the name prefix
     *
     * @param namePrefix name prefix
     */
    public void setNamePrefix(String namePrefix)
    {
        this.namePrefix = namePrefix;
    }

    /**
     * Get the log directory, creating it if needed
     *
     * @return log directory, or null if none is set
     */
    public File getLogDirectory()
    {

        // mkdirs runs on every call, and its result is ignored.
        File dir = getDirectory();
        if (dir != null)
        {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The names carry the current hour, so a call made after the hour changes yields new files.
     */
    public File[] getCurrentLogFiles()
    {
        return buildLogFiles(System.currentTimeMillis());
    }

    /**
     * Set maximum file slices
     *
     * @param maxFiles maximum files
     */
    public void setMaxFiles(int maxFiles)
    {
        this.maxFiles = maxFiles;
    }

    /**
     * Set maximum total size
     *
     * @param maxTotalSize maximum total size
     */
    public void setMaxTotalSize(long maxTotalSize)
    {
        this.maxTotalSize = maxTotalSize;
    }

    /**
     * Get name prefix of the log slices
     *
     * @return name prefix
     */
    public String getNamePrefix()
    {
        return namePrefix;
    }

    /**
     * Set the buffer size
     *
     * @param bufferSize buffer size
     */
    public void setBufferSize(int bufferSize)
    {
        this.bufferSize = bufferSize;
    }

    /**
     * Get the buffer size
     *
     * @return buffer size
     */
    public int getBufferSize()
    {
        return bufferSize;
    }

    /**
     * Set the priority of the tracer thread
     *
     * @param threadPriority thread priority
     */
    public void setThreadPriority(int threadPriority)
    {
        this.threadPriority = threadPriority;
    }

    /**
     * Get the priority of the tracer thread
     *
     * @return thread priority
     */
    public int getThreadPriority()
    {
        return threadPriority;
    }

    /**
     * The name is a fixed prefix, then the hour stamp, then ".log"; the configured suffix is not
     * used here.
     */
    private String buildFileName(String hour)
    {
        return "com.example.app_" + "sdk" + "." + hour + ".log";
    }

    /**
     * Always returns two elements. Index 1 is null when no app-specific file could be built.
     */
    private File[] buildLogFiles(long currentTime)
    {
        File appSpecificDir = null;
        File appSpecificFile = null;
        File logDir = getLogDirectory();
        // If building the file below throws, index 0 stays the directory itself.
        File sdcardFile = logDir;
        String fileName = buildFileName(formatHour(currentTime));

        // OldSdcardFile
        try
        {

            sdcardFile = new File(logDir, fileName);

        }
        catch (Throwable e)
        {
            SdkLogger.error("openSDK_LOG", "getWorkFile,get old sdcard file exception:",
                e);
        }

        // appLogFile
        String appDir = AuthJsonParser.getAppSpecificDir();
        if (!TextUtils.isEmpty(appDir) && appDir != null)
        {
            try
            {
                appSpecificDir = new File(appDir, Constants.APP_LOG_DIR_NAME);
                if (!appSpecificDir.exists())
                {
                    appSpecificDir.mkdirs();
                }
                appSpecificFile = new File(appSpecificDir, fileName);
            }
            catch (Exception ex)
            {
                SdkLogger.error("openSDK_LOG", "getWorkFile,get app specific file exception:", ex);
            }
        }

        return new File[] {sdcardFile, appSpecificFile};
    }

    /**
     * A new formatter is made on each call, so no SimpleDateFormat instance is shared between
     * threads. HH is the 24-hour clock, so 3 pm formats as "15".
     */
    private String formatHour(long time)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return new SimpleDateFormat("yy.MM.dd.HH").format(cal.getTime());
    }

    /**
     * Get the directory of the log files
     */
    public File getDirectory()
    {
        return this.dir;
    }

}
