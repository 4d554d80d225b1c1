/*
 * Runs InstallSdk against a local InstallServer that serves DATA as install data and the given
 * JSON as remote config, and HttpClient is pointed at it through a system property. start() clears
 * the static result queues, builds the SDK and waits until its config latch has opened; await()
 * keeps the main looper running and brings up any started OnePXActivity while a test waits.
 * Callbacks go through record(), which turns each answer into "channelCode data" or the error
 * code. The @After step stops the server and clears the referrer property, so start() must have
 * run in every test.
 */
package app.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.xinstall.OnePXActivity;
import com.xinstall.model.XAppData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.http.HttpClient;
import app.install2.OnePxLauncher;
import app.install2.ParamFetcher;
import app.qqshare.ShareInfo;
import app.referrer.AdIdentifiers;
import errors.ErrorInfo;
import server.install.InstallServer;

@RunWith(RobolectricTestRunner.class)
public class InstallSdkTest {
    /**
     * Install data with channel c7 and payload {"uid":"42"}, which reappear in the recorded
     * answers.
     */
    private static final String DATA = "{\"channelCode\":\"c7\",\"data\":{\"uid\":\"42\"}}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Object> answers = new ArrayList<>();
    private InstallServer server;

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("installreferrer.referrer");
    }

    private InstallSdk start(String config) throws Exception {
        // These queues are static and survive between tests, so stale results would answer this
        // test's waits.
        OnePxLauncher.resultQueue.clear();
        ParamFetcher.resultQueue.clear();
        Robolectric.buildActivity(Activity.class).setup().destroy(); // loads the resources before any timing
        server = new InstallServer(DATA, config);
        // Set before init so that the SDK's first requests, including the config fetch, reach this
        // server.
        System.setProperty(HttpClient.SERVER_PROPERTY, server.url());
        InstallSdk sdk = InstallSdk.init(app, "key", ShareInfo.create());
        // The config arrives asynchronously; a latch count of 0 means init has finished.
        await(() -> sdk.configWaiter.latch.getCount() == 0);
        return sdk;
    }

    /** Runs the main thread's work and opens the one-pixel page when it is started. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds plus the work done, ending early once done
        // is true.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                // The started one-pixel page is built from the very intent, driven to resumed and
                // given window focus, as a real launch would.
                Robolectric.buildActivity(OnePXActivity.class, started).setup().windowFocusChanged(true);
            }
            Thread.sleep(20);
        }
    }

    private void record(XAppData data, ErrorInfo error) {
        // Success becomes the channel code, a space and the data; failure becomes the error code
        // alone.
        answers.add(data != null ? data.channelCode + " " + data.data : error.code);
    }

    @Test
    public void initFillsTheConfigAndInstallDataArrivesOrTimesOut() throws Exception {
        InstallSdk sdk = start("{\"eventStatsEnabled\":true,\"xinstallId\":\"x1\"}");
        assertEquals(InitState.SUCCESS, sdk.configWaiter.state);
        assertTrue(sdk.remoteConfig.getEventStatsEnabled());
        assertEquals("x1", sdk.remoteConfig.xinstallId);

        // The clipboard text goes into the install request as clipData and is kept in the storage.
        setClip("ch=ad7");
        sdk.installManager.reportWithTimeout(5, this::record);
        await(() -> answers.size() == 1);
        assertEquals("c7 {\"uid\":\"42\"}", answers.get(0));
        assertEquals("ch=ad7", sdk.installManager.getStorage().value);
        assertTrue(server.requests.contains("install {\"clipData\":\"ch=ad7\"}"));

        // A 4000 ms server delay against a timeout of 1 makes the timeout answer, error code 1003,
        // arrive instead of data.
        server.delayMs = 4000;
        sdk.installManager.reportWithTimeout(1, this::record);
        await(() -> answers.size() == 2);
        assertEquals("1003", answers.get(1));
    }

    @Test
    public void wakeUpDataArrivesAndASecondCallWithinASecondIsRefused() throws Exception {
        InstallSdk sdk = start("{}");
        // Two wake-up calls back to back: the second is refused with 1010, which arrives first,
        // while the first returns the URI query as data.
        sdk.installManager.reportUri(Uri.parse("app://open?page=7"), this::record);
        sdk.installManager.reportUri(Uri.parse("app://open?page=8"), this::record);
        // The third answer carries the install data from DATA.
        sdk.installManager.reportYybInstall(this::record);
        await(() -> answers.size() == 3);
        assertEquals("1010", answers.get(0));
        assertTrue(answers.contains("c7 {\"page\":\"7\"}"));
        assertTrue(answers.contains("c7 {\"uid\":\"42\"}"));
    }

    @Test
    public void eventsAreUploadedAndTheRecordFileIsKeptAfterAFailedUpload() throws Exception {
        // All three switches on and a reportPeriod of 1, so uploads run often enough for the waits
        // below.
        InstallSdk sdk = start("{\"eventStatsEnabled\":true,\"registerStatsEnabled\":true,"
                + "\"aliveStatsEnabled\":true,\"reportPeriod\":1}");
        StatsReporter stats = sdk.statsReporter;
        // One event is already uploaded before any test event, and it is the first name in the
        // final list.
        await(() -> server.events.size() == 1);
        // With uploads failing, the two report2 requests fail and the queued events stay in the
        // log file.
        server.failReports = true;
        stats.reportEvent("click", 5L);
        stats.reportEventPair("buy", "3", "vip");
        stats.reportRegister();
        await(() -> server.requests.stream().filter(r -> r.startsWith("report2")).count() == 2);
        // Lets the failure handling finish before the file is checked.
        Thread.sleep(200);
        assertTrue(stats.logFile.exists());
        assertEquals(1, server.events.size());

        server.failReports = false;
        // An activity kept in the foreground for about 2.1 seconds and then stopped adds the
        // aliveDuration event.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        Thread.sleep(2100);
        activity.pause().stop();
        // Once uploads succeed, the five events arrive in order and the log file is deleted.
        await(() -> server.events.size() == 5 && !stats.logFile.exists());
        List<String> names = new ArrayList<>();
        server.events.forEach(e -> names.add(e.optString("name")));
        assertEquals("[alive, click, buy, register, aliveDuration]", names.toString());
        assertFalse(stats.logFile.exists());
    }

    @Test
    public void nothingIsQueuedWithTheEventSwitchOffOrForAProhibitedAccount() throws Exception {
        // With the event switch off, click is dropped and only register follows the first event.
        InstallSdk sdk = start("{\"eventStatsEnabled\":false,\"registerStatsEnabled\":true}");
        sdk.statsReporter.reportEvent("click", 1L);
        sdk.statsReporter.reportRegister();
        await(() -> server.events.size() == 2);
        assertEquals("register", server.events.get(1).optString("name"));
        // Stops the first server here, because start() replaces the field and the @After step
        // stops only the latest server.
        server.stop();

        // With isProhibit set, nothing is sent and no log file is written, even after 1.5 seconds.
        sdk = start("{\"eventStatsEnabled\":true,\"registerStatsEnabled\":true,\"isProhibit\":true}");
        sdk.statsReporter.reportEvent("click", 1L);
        sdk.statsReporter.reportRegister();
        Thread.sleep(1500);
        assertTrue(server.events.isEmpty());
        assertFalse(sdk.statsReporter.logFile.exists());
    }

    @Test
    public void referrerAndClipboardWaitersGetTheirAnswers() throws Exception {
        InstallSdk sdk = start("{}");
        // The referrer is read from this system property; once it is cleared, the wait answers
        // null.
        System.setProperty("installreferrer.referrer", "utm_source=play");
        assertEquals("utm_source=play", sdk.installManager.getInstallReferrer().awaitReferrer());
        System.clearProperty("installreferrer.referrer");
        assertNull(sdk.installManager.getInstallReferrer().awaitReferrer());

        setClip("uid=9");
        // run() puts the clipboard text in the static queue, and the same text becomes the title
        // of AdIdentifiers.shareInfo; an empty clipboard gives null.
        new ParamFetcher(app).run();
        assertEquals("uid=9", ParamFetcher.waitForParams());
        assertEquals("uid=9", AdIdentifiers.shareInfo.getTitle());
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        new ParamFetcher(app).run();
        assertNull(ParamFetcher.waitForParams());

        // With the clipboard cleared, the launcher's result and the stored value are both empty
        // strings.
        OnePxLauncher launcher = new OnePxLauncher(app, sdk.installManager);
        launcher.run();
        await(() -> !OnePxLauncher.resultQueue.isEmpty());
        assertEquals("", launcher.waitForResult());
        assertEquals("", sdk.installManager.getStorage().value);
    }

    private void setClip(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("install", text));
    }
}
