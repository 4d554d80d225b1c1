package sdk.log;

import java.io.IOException;
import java.io.Writer;

/**
 * Text waiting to be written to the log files. Appends may come from any thread.
 */
public class LogBuffer {

    private final StringBuilder text = new StringBuilder();

    public synchronized void append(String s) {
        text.append(s);
    }

    public synchronized int length() {
        return text.length();
    }

    public synchronized void clear() {
        text.setLength(0);
    }

    /**
     * Writes the buffered text to each writer that is not null, copying it through chars a
     * chunk at a time, then flushes them.
     */
    public synchronized void flush(Writer[] writers, char[] chars) throws IOException {
        for (int start = 0; start < text.length(); start += chars.length) {
            int end = Math.min(text.length(), start + chars.length);
            text.getChars(start, end, chars, 0);
            for (Writer writer : writers) {
                if (writer != null) {
                    writer.write(chars, 0, end - start);
                }
            }
        }
        for (Writer writer : writers) {
            if (writer != null) {
                writer.flush();
            }
        }
    }
}
