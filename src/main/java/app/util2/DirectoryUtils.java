package app.util2;

import java.io.File;

public class DirectoryUtils {
    /** Deletes what the folder holds and keeps the folder; a null or missing folder is left alone. */
    public static void clearDirectory(String path) {
        if (path == null) {
            return;
        }
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    FileUtils.deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
    }
}
