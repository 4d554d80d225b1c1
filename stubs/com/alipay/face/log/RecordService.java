// Stand-in for the face SDK's RecordService: event records go to Android's log.
package com.alipay.face.log;

import android.util.Log;

public class RecordService {
    private static final RecordService INSTANCE = new RecordService();

    public static RecordService getInstance() {
        return INSTANCE;
    }

    /** keyValues are pairs of name and value. */
    public void recordEvent(RecordLevel level, String event, String... keyValues) {
        String line = event + " " + String.join(" ", keyValues);
        if (level == RecordLevel.LOG_ERROR) {
            Log.e("RecordService", line);
        } else {
            Log.i("RecordService", line);
        }
    }

    public void flush() {
    }
}
