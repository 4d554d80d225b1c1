package sdk.log;

import java.io.File;

import app.constants.OpenSdkKeys;

/**
 * Settings of the SDK log: level masks, where the log files go and how they are buffered.
 */
public final class Constants {

    /** Every level: verbose 1, debug 2, info 4, warn 8, error 16, header 32. */
    public static final int DEFAULT_LEVEL = 63;

    /** The levels that reach the log file: all but verbose. */
    public static final int FILE_TRACE_LEVEL = 62;

    public static final String LOG_DIR_NAME = OpenSdkKeys.sdkDirectory + File.separator + "logs";
    public static final String APP_LOG_DIR_NAME = "logs";
    public static final String TRACER_NAME = "OpenSDK.File.Tracer";
    public static final String LOG_FILE_SUFFIX = ".log";

    public static final int MAX_FILES = 24;
    public static final int MAX_FILE_SIZE = 256 * 1024;
    public static final long MAX_TOTAL_SIZE = 8L * 1024 * 1024;
    public static final int BUFFER_SIZE = 8 * 1024;
    public static final long ROTATE_INTERVAL = 60 * 60 * 1000L;

    /** External storage is used only with more free bytes than this. */
    public static final long MIN_SDCARD_SPACE = 8L * 1024 * 1024;

    private Constants() {
    }
}
