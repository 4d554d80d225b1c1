/*
 * Drives the install SDK end to end under Robolectric against a local InstallServer. The install
 * data and config from the arguments go into the server; its URL, the clipboard text and the
 * referrer are then put in place before InstallSdk.init runs. Each non-option argument becomes one
 * call on the SDK's installManager or statsReporter, run in argument order, one at a time. Calls
 * with callbacks block in pump until their listener sets a flag or a time limit passes. After each
 * call the new SDK log lines are printed, and at the end the events the server stored.
 */
package example;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import app.http.HttpClient;
import app.install.InstallSdk;
import app.qqshare.ShareInfo;
import app.referrer.InstallReferrerFetcher;
import server.install.InstallServer;

/**
 * ./start install: starts the install server replacement with the given install data and config,
 * initialises the SDK piece and runs the calls given, printing each callback and what the server
 * stored. Options: --install=JSON --config=JSON --delay=MS --fail-report --clip=TEXT
 * --referrer=TEXT. Calls: install[=SECONDS] uri=URI yyb event=NAME[:VALUE] pair=NAME:VALUE:PARAMS
 * register foreground=SECONDS referrer wait=SECONDS.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InstallExample {
    /**
     * The application whose main looper, clipboard and started activities the example drives; set
     * at the start of run and read by pump.
     */
    private Application app;
    /**
     * Count of log lines of the tag printed so far; it only grows, so each printLogs call prints
     * just the lines added since the previous one.
     */
    private int logsShown;

    @Test
    public void run() throws Exception {
        List<String> args = Launcher.args();
        String install = "{\"channelCode\":\"web\",\"data\":{\"from\":\"example\"}}";
        String config = "{\"wakeupStatsEnabled\":true,\"aliveStatsEnabled\":true,\"registerStatsEnabled\":true,"
                + "\"eventStatsEnabled\":true,\"reportPeriod\":3}";
        app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        for (String arg : args) {
            // Read in a first pass because the InstallServer constructor needs both values; an
            // argument like --config={"a":1} keeps everything after the first '='.
            if (arg.startsWith("--install=")) install = value(arg);
            if (arg.startsWith("--config=")) config = value(arg);
        }
        InstallServer server = new InstallServer(install, config);
        System.setProperty(HttpClient.SERVER_PROPERTY, server.url());
        ShareInfo shareInfo = ShareInfo.create();
        // Second pass: these options act on the server or on system state, so they need the server
        // to exist, and they are all applied before InstallSdk.init below.
        for (String arg : args) {
            if (arg.startsWith("--delay=")) server.delayMs = Long.parseLong(value(arg));
            if (arg.equals("--fail-report")) server.failReports = true;
            if (arg.startsWith("--referrer=")) System.setProperty("installreferrer.referrer", value(arg));
            if (arg.startsWith("--clip=")) {
                ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("install", value(arg)));
            }
        }
        System.out.println("server " + server.url() + " install data " + install + " config " + config);
        InstallSdk sdk = InstallSdk.init(app, "example-key", shareInfo);
        // Waits up to 15 s, running main-thread work, until the config waiter's latch is released;
        // if the limit passes first, the state printed next shows it.
        pump(() -> sdk.configWaiter.latch.getCount() == 0, 15000);
        System.out.println("init: " + sdk.configWaiter.state + " config " + sdk.remoteConfig);

        for (String arg : args) {
            if (arg.startsWith("--")) continue;
            // A call without '=' such as register gets an empty value; event=open:5 gives name
            // event and value open:5.
            String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
            String val = arg.contains("=") ? value(arg) : "";
            AtomicBoolean done = new AtomicBoolean();
            System.out.println("> " + arg);
            switch (name) {
                case "install":
                    // An empty value means a timeout of 0, and install=10 passes 10; the call then
                    // waits up to 60 s for the listener.
                    sdk.installManager.reportWithTimeout(val.isEmpty() ? 0 : Long.parseLong(val), (data, error) -> {
                        System.out.println("  install data: " + data + (error == null ? "" : " error: " + error));
                        done.set(true);
                    });
                    pump(done::get, 60000);
                    System.out.println("  clipboard params taken: " + sdk.installManager.getStorage().value);
                    break;
                case "uri":
                case "yyb":
                    app.data.callback.AppDataListener listener = (data, error) -> {
                        System.out.println("  wake-up data: " + data + (error == null ? "" : " error: " + error));
                        done.set(true);
                    };
                    if (name.equals("uri")) sdk.installManager.reportUri(Uri.parse(val), listener);
                    else sdk.installManager.reportYybInstall(listener);
                    pump(done::get, 15000);
                    break;
                case "event":
                    String[] e = val.split(":", 2);
                    // event=open:5 reports open with 5; event=open reports it with 1.
                    sdk.statsReporter.reportEvent(e[0], e.length > 1 ? Long.parseLong(e[1]) : 1L);
                    break;
                case "pair":
                    // The limit of 3 keeps further colons in the params: pair=a:b:x:y gives a, b
                    // and x:y.
                    String[] p = val.split(":", 3);
                    sdk.statsReporter.reportEventPair(p[0], p[1], p.length > 2 ? p[2] : "");
                    break;
                case "register":
                    sdk.statsReporter.reportRegister();
                    break;
                case "foreground":
                    // A fresh activity is created and resumed, kept in front while real time
                    // passes, then paused and stopped; foreground=2 waits for 2 s with a pump
                    // limit of 3000 ms.
                    ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
                    long front = System.nanoTime() + Long.parseLong(val) * 1_000_000_000L;
                    pump(() -> System.nanoTime() > front, Long.parseLong(val) * 1000 + 1000);
                    activity.pause().stop();
                    System.out.println("  activity in the front for " + val + " s, then stopped");
                    break;
                case "referrer":
                    InstallReferrerFetcher fetcher = sdk.installManager.getInstallReferrer();
                    System.out.println("  referrer: " + fetcher.awaitReferrer());
                    break;
                case "wait":
                    long ms = Long.parseLong(val) * 1000;
                    // wait=5 gives 5000 ms and a deadline 5e9 ns ahead; the pump limit of 6000 ms
                    // leaves a second of slack so the deadline, not the limit, ends the wait.
                    long end = System.nanoTime() + ms * 1_000_000;
                    pump(() -> System.nanoTime() > end, ms + 1000);
                    break;
                default:
                    System.out.println("  unknown call " + arg);
            }
            printLogs();
        }
        // The supplier never turns true, so this always pumps the full 1.5 s to let late callbacks
        // and reports land before the final listing.
        pump(() -> false, 1500);
        printLogs();
        System.out.println("record file " + (sdk.statsReporter.logFile.exists() ? "kept" : "absent"));
        // The event list is read under the server's monitor so the count and the listing are taken
        // together.
        synchronized (server) {
            System.out.println("server stored " + server.events.size() + " events:");
            server.events.forEach(ev -> System.out.println("  " + ev));
        }
        server.stop();
    }

    /** Prints the SDK's new log lines. */
    private void printLogs() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("XInstall");
        for (; logsShown < logs.size(); logsShown++) {
            System.out.println("  log: " + logs.get(logsShown).msg);
        }
    }

    private static String value(String arg) {
        // Everything after the first '=', so values may contain '='; an argument without '=' comes
        // back whole, since indexOf gives -1 and the substring starts at 0.
        return arg.substring(arg.indexOf('=') + 1);
    }

    /** Runs the main thread's work, and opens the one-pixel page when the SDK starts it, until done. */
    private void pump(BooleanSupplier done, long maxMs) throws InterruptedException {
        // Returns when done turns true or maxMs passes, without saying which, so callers check
        // their own state afterwards. In PAUSED mode nothing posted to the main looper runs unless
        // it is idled, hence the idle on every pass.
        long end = System.nanoTime() + maxMs * 1_000_000;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Taking the next started intent also consumes it, so intents for any other activity
            // are dropped here.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && OnePXActivity.class.getName().equals(started.getComponent().getClassName())) {
                System.out.println("  one-pixel page opened");
                ActivityController<OnePXActivity> page = Robolectric.buildActivity(OnePXActivity.class, started);
                // The page is set up and given window focus; if it finishes itself in response, it
                // is taken through pause, stop and destroy so no live activity is left behind.
                page.setup().windowFocusChanged(true);
                if (page.get().isFinishing()) {
                    page.pause().stop().destroy();
                }
            }
            // The short real sleep lets the SDK's background threads and the server make progress
            // between looper passes.
            Thread.sleep(20);
        }
    }
}
