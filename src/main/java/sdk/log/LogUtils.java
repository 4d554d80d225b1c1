package sdk.log;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helpers of the SDK log: level masks, date formats, storage space and sensitive messages.
 */
public final class LogUtils {

    private static final Pattern SENSITIVE = Pattern.compile(
            "(access_token|pay_token|openkey|openid|password|passwd)\\s*[=:]", Pattern.CASE_INSENSITIVE);

    private LogUtils() {
    }

    /** True when the message carries a token, key or password value. */
    public static boolean isSensitive(String msg) {
        return msg != null && SENSITIVE.matcher(msg).find();
    }

    /** Levels are bit flags; a mask holds several of them. */
    public static final class Levels {
        private Levels() {
        }

        public static boolean contains(int mask, int level) {
            return (mask & level) == level;
        }
    }

    public static final class DateFormats {
        private DateFormats() {
        }

        public static SimpleDateFormat create(String pattern) {
            return new SimpleDateFormat(pattern, Locale.US);
        }
    }

    public static final class Storage {
        private Storage() {
        }

        /** The external storage's space, or null when it is not mounted. */
        public static StorageInfo getExternalStorageInfo() {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return null;
            }
            File dir = Environment.getExternalStorageDirectory();
            StatFs fs = new StatFs(dir.getPath());
            return new StorageInfo(dir, fs.getTotalBytes(), fs.getAvailableBytes());
        }
    }

    public static final class StorageInfo {
        private final File root;
        private final long totalSize;
        private final long availableSize;

        public StorageInfo(File root, long totalSize, long availableSize) {
            this.root = root;
            this.totalSize = totalSize;
            this.availableSize = availableSize;
        }

        public long getAvailableSize() {
            return availableSize;
        }

        @Override
        public String toString() {
            return root + " " + availableSize + "/" + totalSize;
        }
    }
}
