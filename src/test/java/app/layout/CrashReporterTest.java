/*
 * Checks that CrashReporter, once initialised, writes a report file into the app's external
 * "nCrash" directory for a crash whose frame class is in com.netease.nis.quicklogin, writes none
 * for a crash from another class, and passes every crash on to the handler that was the default
 * before init. The report is form-encoded text whose value field holds URL-encoded JSON with the
 * exception class, message and stack.
 */
package app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    /**
     * Saved at construction and restored after the test, so the reporter's handler does not stay
     * installed for other tests.
     */
    private final Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(original);
    }

    private static void crash(String frameClass, String message) throws Exception {
        RuntimeException e = new IllegalStateException(message);
        // A single synthetic frame, so only its class name decides whether a report is written;
        // the file is null and the line is -1.
        e.setStackTrace(new StackTraceElement[]{new StackTraceElement(frameClass, "run", null, -1)});
        Thread thread = new Thread(() -> {
            throw e;
        });
        thread.start();
        // The uncaught handler runs on the dying thread before it ends, so join() returns only
        // after any report has been written.
        thread.join();
    }

    @Test
    public void writesReportOnlyForQuickLoginCrashesAndHandsEveryCrashOn() throws Exception {
        List<String> handedOn = new ArrayList<>();
        // Installed before init, so this is the handler the reporter passes each crash on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e.getMessage()));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        CrashReporter.getInstance().init("bid-1", app);
        File dir = app.getExternalFilesDir("nCrash");

        crash("com.example.Other", "elsewhere");
        File[] reports = dir.listFiles();
        assertTrue(reports == null || reports.length == 0);

        crash("com.netease.nis.quicklogin.Prefetch", "boom");
        reports = dir.listFiles();
        assertEquals(1, reports.length);
        assertEquals(List.of("elsewhere", "boom"), handedOn);

        String report = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(report, report.startsWith("pid=quickpass_sdk_crash&version=3.1.8.1&bid=bid-1&nts="));
        assertTrue(report, report.contains("&type=5&name=crash&value="));
        JSONObject value = new JSONObject(URLDecoder.decode(
                report.substring(report.indexOf("&value=") + 7), "UTF-8"));
        // cn holds the class name followed by ": ", and cr holds the message.
        assertEquals("java.lang.IllegalStateException: ", value.getString("cn"));
        assertEquals("boom", value.getString("cr"));
        assertTrue(value.getString("ck").contains("at com.netease.nis.quicklogin.Prefetch.run"));
    }
}
