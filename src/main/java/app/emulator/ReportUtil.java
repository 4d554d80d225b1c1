/*
 * Keeps stats events in a file as JSON lines: appendRecord adds one event per line, and
 * readRecords parses the lines back into a JSONArray. Both methods lock the class, so within this
 * process an append never interleaves with a read, and I/O errors are logged rather than thrown.
 */
package app.emulator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import app.report.StatsEvent;

/**
 * The record file: one event's JSON a line.
 */
public final class ReportUtil {
    private ReportUtil() {
    }

    public static synchronized void appendRecord(File file, StatsEvent event) {
        // Append mode keeps earlier records, and the stream is closed before the lock is released.
        try (OutputStream out = new FileOutputStream(file, true)) {
            // The trailing newline is what separates records; org.json's toString without
            // indentation emits the object on a single line.
            out.write((event.toJson().toString() + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.logError("写入记录失败:" + e.getMessage());
        }
    }

    /** A missing file gives an empty array; a broken line is skipped. */
    public static synchronized JSONArray readRecords(File file) {
        JSONArray records = new JSONArray();
        if (!file.exists()) {
            return records;
        }
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                try {
                    // A corrupt line is logged and skipped so the remaining records still load;
                    // for example, a half-written last line drops only itself.
                    records.put(new JSONObject(line));
                } catch (JSONException e) {
                    Logger.logError("记录损坏:" + line);
                }
            }
        } catch (IOException e) {
            // A read error keeps whatever records were parsed before it.
            Logger.logError("读取记录失败:" + e.getMessage());
        }
        return records;
    }
}
