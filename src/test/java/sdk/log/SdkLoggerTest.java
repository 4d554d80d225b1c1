/*
 * Tests SdkLogger's logcat output, its log file written by a FileTracer, and masking of sensitive
 * text. Each test points ContextHolder at a context and nulls SdkLogger.instance so that the next
 * call builds a new logger from that context. File writes happen on a HandlerThread named
 * Constants.TRACER_NAME. The test therefore calls scheduleFlush and idles that thread's looper
 * through Robolectric, so the lines are on disk before the files are read.
 */
package sdk.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import common.ContextHolder;

@RunWith(RobolectricTestRunner.class)
public class SdkLoggerTest {

    @Test
    public void writesLogcatAndTheFileLevelsToTheLogFileAfterTheHeader() throws Exception {
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        // Nulling the singleton makes the next logging call build a logger from the context set
        // above.
        SdkLogger.instance = null;
        ShadowLog.clear();
        SdkLogger.verbose("t", "v1");
        SdkLogger.debug("t", "d1");
        SdkLogger.error("t", "e1", new IllegalStateException("boom"));
        SdkLogger.info("t", "i1");

        List<String> logcat = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logcat.add(item.type + " " + item.tag + " " + item.msg);
        }
        // Four calls give five lines, because an ERROR-level package line under openSDK_LOG comes
        // before the four messages.
        assertEquals(5, logcat.size());
        assertTrue(logcat.get(0).startsWith(Log.ERROR + " openSDK_LOG PACKAGE:com.xingchuangbo.voice"));
        assertEquals(List.of(Log.VERBOSE + " t v1", Log.DEBUG + " t d1", Log.ERROR + " t e1", Log.INFO + " t i1"),
                logcat.subList(1, 5));

        FileTracer tracer = SdkLogger.getInstance().fileTracer;
        tracer.scheduleFlush();
        // Idling each matching looper runs the queued flush right away, so the test needs no
        // sleep.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals(Constants.TRACER_NAME) && t instanceof android.os.HandlerThread) {
                shadowOf(((android.os.HandlerThread) t).getLooper()).idle();
            }
        }
        // Each current log file must start with the header line; the verbose entry is not written,
        // as the debug entry follows the header directly.
        File[] files = tracer.getConfig().getCurrentLogFiles();
        assertTrue(files[0].getPath().contains(Constants.LOG_DIR_NAME));
        for (File file : files) {
            List<String> lines = Files.readAllLines(file.toPath());
            assertTrue(lines.get(0), lines.get(0).startsWith("H/") && lines.get(0).endsWith("SDK_VERSION:3.5.3.lite"));
            assertTrue(lines.get(1).startsWith("D/") && lines.get(1).endsWith("[t] d1"));
            assertTrue(lines.get(2).endsWith("[t] e1"));
            // The throwable's toString follows the error message on its own line.
            assertEquals("java.lang.IllegalStateException: boom", lines.get(3));
            assertTrue(lines.get(lines.size() - 1).startsWith("I/") && lines.get(lines.size() - 1).endsWith("[t] i1"));
        }
    }

    @Test
    public void sensitiveTextIsMaskedEverywhereAndAFailingStorageLookupStillBuildsTheLogger() throws Exception {
        // no external storage, and the app's files dir throws: the log file path lookup fails
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ContextHolder.setContext(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getFilesDir() {
                throw new IllegalStateException("no files dir");
            }

            @Override
            public android.content.Context getApplicationContext() {
                return this;
            }
        });
        SdkLogger.instance = null;
        ShadowLog.clear();
        SdkLogger.debug("t", "login password=hunter2");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // The failed path lookup is logged first, yet the logger is still built, and the debug
        // message is replaced whole by six x's.
        assertEquals("getLogFilePath:", logs.get(0).msg);
        assertEquals("xxxxxx", logs.get(logs.size() - 1).msg);

        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        SdkLogger.instance = null;
        // An openid value is masked the same way, and its raw value must not reach the written
        // file.
        SdkLogger.debug("t", "openid=O1");
        FileTracer tracer = SdkLogger.getInstance().fileTracer;
        tracer.scheduleFlush();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals(Constants.TRACER_NAME) && t instanceof android.os.HandlerThread) {
                shadowOf(((android.os.HandlerThread) t).getLooper()).idle();
            }
        }
        String written = new String(Files.readAllBytes(tracer.getConfig().getCurrentLogFiles()[1].toPath()));
        assertTrue(written, written.contains("[t] xxxxxx") && !written.contains("O1"));
    }
}
