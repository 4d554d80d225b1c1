package app.install2;

import java.io.File;
import java.util.List;

import app.report.StatsEvent;

import app.callback2.WriteStateListener;

import app.emulator.ReportUtil;

public final class RecordFileWriter implements Runnable {
    private File file;
    private WriteStateListener callback;
    private List<StatsEvent> records;

    public RecordFileWriter(File file, List<StatsEvent> items, WriteStateListener callback) {
        this.file = file;
        this.records = items;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Brackets the writes with state 1, then state 0. The final value is the last item's
        // forceUpload, or false for an empty list.
        callback.onWriteState(1, false);
        boolean force = false;
        for (StatsEvent item : records) {
            ReportUtil.appendRecord(file, item);
            force = item.forceUpload;
        }
        callback.onWriteState(0, force);
    }
}
