package util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import java.io.File;

import common.ContextHolder;

/**
 * The app's environment as the SDK log sees it.
 */
public final class AppEnv {

    private AppEnv() {
    }

    /** The app's private files directory, or the system data directory before a context is known. */
    public static File getDataDir() {
        Context context = ContextHolder.getContext();
        return context != null ? context.getFilesDir() : Environment.getDataDirectory();
    }

    /** One line naming the app, its version and the device; "" while no context is known. */
    public static String getEnvInfo() {
        Context context = ContextHolder.getContext();
        if (context == null) {
            return "";
        }
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            // version stays empty
        }
        return "PACKAGE:" + context.getPackageName() + " VERSION:" + version
                + " MODEL:" + Build.MODEL + " ANDROID:" + Build.VERSION.RELEASE;
    }
}
