package app.install2;

import java.io.File;
import java.util.List;

import app.report.StatsEvent;

import app.callback2.FlagListener;

import app.emulator.ReportUtil;

public final class RecordFileWriter implements Runnable {
    private File file;
    private FlagListener callback;
    private List<StatsEvent> records;

    public RecordFileWriter(File file, List<StatsEvent> items, FlagListener callback) {
        this.file = file;
        this.records = items;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Brackets the writes with flag 1, then flag 0. The final value is the last item's flag,
        // or false for an empty list.
        callback.onFlag(1, false);
        boolean lastState = false;
        for (StatsEvent item : records) {
            ReportUtil.appendRecord(file, item);
            lastState = item.flag;
        }
        callback.onFlag(0, lastState);
    }
}
