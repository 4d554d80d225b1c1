/*
 * Reports a wake-up URI on a worker thread and discards the answer; any config it carries is still
 * merged.
 */
package app.install2;

import android.net.Uri;

import app.emulator.Logger;
import app.install.InstallManager;

/**
 * Reports a wake-up URI with no one waiting for its data.
 */
public final class UriTask implements Runnable {
    private final Uri uri;
    private final InstallManager manager;

    public UriTask(Uri uri, InstallManager manager) {
        this.uri = uri;
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            // yyb is false: this path reports a link's URI only.
            new UriReportTask(uri, false, manager).call();
        } catch (Exception e) {
            Logger.logError("唤醒上报失败:" + e.getMessage());
        }
    }
}
