/*
 * Drives the quick-login helpers inside a Robolectric test from key=value launch arguments and
 * prints what each one produces. run parses the arguments into opt, builds one activity, fakes its
 * connectivity, SIM and Wi-Fi state through shadows, then calls the sections in a fixed order:
 * privacy text and links, network checks, utility parsers, the crash reporter, click throttling
 * and the remaining helpers. Every section reads its settings through get, so a key left out falls
 * back to the default written beside its use. setNetwork must run before network and utils, which
 * read the shadowed services it fills.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.click.ThrottledClickListener;
import app.layout.AesGcmCipher;
import app.layout.CrashReporter;
import app.layout.NetworkUtils;
import app.layout.PrefsStore;
import app.layout.ResourceHelper;
import app.state.ActivityStack;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.ui.ProtocolDetailActivity;
import com.xingchuangbo.voice.R;
import ui.span.ProtocolClickSpan;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * ./start quicklogin [key=value ...]: runs the quick-login utilities on an activity, as the
 * quick-login SDK does. Keys (all optional): privacy text: type, start, end, startSize, hideMarks,
 * navTitle, textColor, linkColor (#RRGGBB), link1..link3 (name|url|custom nav title), click (link number);
 * network: network (none|mobile|wifi|both), sim (MCC-MNC), ip, dns1, dns2; utils: hex, int, json,
 * entity (class simple name); crash: crash (ExceptionClass:message@class.method of the top frame);
 * throttle: clicks (ms offsets), discard; others: res (resource name), aes (text), pref (key).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"app.click"})
public class QuickLoginExample {
    // Launch options by key; an argument with no '=' maps to the empty string, and a repeated key
    // keeps its last value.
    private final Map<String, String> opt = new HashMap<>();

    @Test
    public void run() throws Exception {
        for (String a : Launcher.args()) {
            // Splits at the first '=' only, so a value may contain '=' itself: "link1=a=b" gives
            // key link1 and value "a=b".
            int eq = a.indexOf('=');
            opt.put(eq < 0 ? a : a.substring(0, eq), eq < 0 ? "" : a.substring(eq + 1));
        }
        // One activity serves every section, so its shadow's queue of started intents and its
        // files carry over from one section to the next.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs first because network() and utils() read the connectivity, telephony and Wi-Fi
        // state set here; by default both networks are connected.
        setNetwork(activity, get("network", "both"), get("sim", "46000"));
        privacy(activity);
        network(activity);
        utils(activity);
        crash(activity);
        throttle(activity);
        others(activity);
    }

    private String get(String key, String def) {
        // A key given with no value yields "" rather than def, which makes parsers such as
        // Integer.parseInt fail on it.
        return opt.getOrDefault(key, def);
    }

    // Builds the privacy text into a TextView, lists its spans in text order, fires each link
    // once, then opens the detail page of the link chosen by click.
    private void privacy(Activity activity) throws Exception {
        UnifyUiConfig.Builder builder = new UnifyUiConfig.Builder()
                .setPrivacyTextStart(get("start", "登录即同意"))
                .setPrivacyTextEnd(get("end", "并授权获取本机号码"))
                .setProtocolNavTitle(get("navTitle", "认证服务协议"))
                .setPrivacyTextStartSize(Float.parseFloat(get("startSize", "0")))
                .setHidePrivacySmh(Boolean.parseBoolean(get("hideMarks", "false")))
                .setPrivacyTextColor(Color.parseColor(get("textColor", "#666666")))
                .setPrivacyProtocolColor(Color.parseColor(get("linkColor", "#3366FF")))
                .setClickEventListener((viewType, code) ->
                        System.out.println("  listener.onClick(" + viewType + ", " + code + ")"));
        // Appending "||" before splitting with limit -1 guarantees at least three fields, so index
        // 2 always exists: "Terms|u" becomes ["Terms","u","",""], and "" becomes ["","",""].
        String[] link1 = (get("link1", "用户协议|https://example.invalid/terms") + "||").split("\\|", -1);
        String[] link2 = (get("link2", "隐私政策|https://example.invalid/privacy") + "||").split("\\|", -1);
        // link3 defaults to empty, so the third protocol gets empty text, link and title unless it
        // is given.
        String[] link3 = (get("link3", "") + "||").split("\\|", -1);
        builder.setProtocolText(link1[0]).setProtocolLink(link1[1]).setCustomProtocolNavTitle(link1[2])
                .setProtocol2Text(link2[0]).setProtocol2Link(link2[1]).setCustomProtocol2NavTitle(link2[2])
                .setProtocol3Text(link3[0]).setProtocol3Link(link3[1]).setCustomProtocol3NavTitle(link3[2]);
        TextView textView = new TextView(activity);
        // type selects the variant applyPrivacyText lays out; the cast below relies on it leaving
        // a Spanned in the TextView.
        NetworkUtils.applyPrivacyText(Integer.parseInt(get("type", "0")), builder.build(), textView);
        Spanned text = (Spanned) textView.getText();
        System.out.println("privacy text: " + text);
        // Fetches spans of every kind and sorts them by start offset, so the printed lines and the
        // link numbers follow the text from left to right.
        Object[] spans = text.getSpans(0, text.length(), Object.class);
        Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        int links = 0;
        ProtocolClickSpan chosen = null;
        for (Object span : spans) {
            int s = text.getSpanStart(span);
            int e = text.getSpanEnd(span);
            // Half-open range [s,e) plus the text it covers, used as the prefix of each span's
            // line.
            String where = "  [" + s + "," + e + ") \"" + text.subSequence(s, e) + "\" ";
            if (span instanceof ForegroundColorSpan) {
                // Masks off the alpha byte so the colour prints as six hex digits: 0xFF3366FF
                // prints #3366FF.
                System.out.printf("%scolour #%06X%n", where, ((ForegroundColorSpan) span).getForegroundColor() & 0xFFFFFF);
            } else if (span instanceof ProtocolClickSpan) {
                links++;
                System.out.println(where + "link " + links + ", on click:");
                ((ProtocolClickSpan) span).onClick(textView);
                // getNextStartedActivity removes the intent this click started, so the queue is
                // empty again before the next link is clicked.
                Intent started = shadowOf(activity).getNextStartedActivity();
                System.out.println("  -> url=" + started.getStringExtra("url") + " title=" + started.getStringExtra("title"));
                // click counts links from 1 in span order; a number above the link count leaves
                // chosen null and skips the detail page.
                if (links == Integer.parseInt(get("click", "1"))) {
                    chosen = (ProtocolClickSpan) span;
                }
            } else {
                System.out.println(where + span.getClass().getSimpleName());
            }
        }
        if (chosen != null) {
            System.out.println("click link " + get("click", "1") + ":");
            // Clicking again queues a fresh intent, because the one from the loop was already
            // taken off the queue.
            chosen.onClick(textView);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            System.out.println("  started " + intent.getComponent().getClassName() + " extras " + intent.getExtras());
            // Launching the detail activity with that intent shows which title and url the link
            // carried.
            ProtocolDetailActivity page = Robolectric.buildActivity(ProtocolDetailActivity.class, intent).setup().get();
            System.out.println("  page shows: " + ((TextView) page.findViewById(R.id.quicklogin_protocol_title)).getText()
                    + " / " + ((TextView) page.findViewById(R.id.quicklogin_protocol_url)).getText());
        }
    }

    private void setNetwork(Context context, String network, String sim) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // "both" turns on both flags; "none" or any unknown word leaves both networks
        // disconnected.
        boolean mobile = network.equals("mobile") || network.equals("both");
        boolean wifi = network.equals("wifi") || network.equals("both");
        NetworkInfo mobileInfo = info(ConnectivityManager.TYPE_MOBILE, mobile);
        NetworkInfo wifiInfo = info(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        // Wi-Fi wins as the active network: "both" and "wifi" give Wi-Fi, "mobile" gives mobile,
        // anything else no active network.
        shadowOf(cm).setActiveNetworkInfo(wifi ? wifiInfo : mobile ? mobileInfo : null);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(sim);
        // The Wi-Fi service is looked up on the application context, and its shadow holds the
        // connection and DHCP data read later.
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setInetAddress(InetAddress.getByName(get("ip", "192.168.1.23")));
        shadowOf(wm).setConnectionInfo(connection);
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo keeps DNS servers as ints in the byte order toInt produces.
        dhcp.dns1 = toInt(get("dns1", "114.114.114.114"));
        dhcp.dns2 = toInt(get("dns2", "8.8.4.4"));
        shadowOf(wm).setDhcpInfo(dhcp);
        System.out.println("network: " + network + ", SIM operator " + sim);
    }

    private static NetworkInfo info(int type, boolean connected) {
        // Connected networks are also marked available; disconnected ones are neither; the subtype
        // is always 0.
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, connected, connected);
    }

    /** The int a DhcpInfo holds for an IPv4 address: first octet in the lowest byte. */
    private static int toInt(String ip) throws Exception {
        byte[] b = InetAddress.getByName(ip).getAddress();
        return (b[0] & 0xFF) | (b[1] & 0xFF) << 8 | (b[2] & 0xFF) << 16 | (b[3] & 0xFF) << 24;
    }

    private void network(Activity activity) throws Exception {
        // The listener prints whatever error checkNetworkType reports through it; getOperatorType
        // reads the SIM operator set in setNetwork.
        int type = NetworkUtils.checkNetworkType(activity, (token, msg) ->
                System.out.println("  listener.onGetMobileNumberError(" + token + ", " + msg + ")"));
        System.out.println("checkNetworkType: " + type + ", getOperatorType: " + NetworkUtils.getOperatorType(activity));
    }

    private void utils(Activity activity) throws Exception {
        // Both calls read the Wi-Fi connection and DHCP info that setNetwork put on the Wi-Fi
        // shadow.
        System.out.println("getLocalIpAddress: " + NetworkUtils.getLocalIpAddress(activity));
        System.out.println("getDnsInfo: " + NetworkUtils.getDnsInfo(activity));
        System.out.println("stringToHex(" + get("hex", "1232") + "): " + NetworkUtils.stringToHex(get("hex", "1232")));
        System.out.println("parseInt(" + get("int", "42") + "): " + NetworkUtils.parseInt(get("int", "42")));
        String entity = get("entity", "PreCheckEntity");
        // A name with a dot is taken as a full class name; otherwise it is looked up in the
        // quick-login entity package. An unknown name throws ClassNotFoundException and ends the
        // run.
        Class<?> cls = Class.forName(entity.contains(".") ? entity : "com.netease.nis.quicklogin.entity." + entity);
        Object parsed = NetworkUtils.parseJsonToEntity(
                get("json", "{\"code\":200,\"msg\":\"ok\",\"data\":{\"token\":\"t-1\",\"operatorType\":2}}"), cls);
        // Gson serialises the parsed object again to show which fields were filled; a null result
        // prints as "null".
        System.out.println("parseJsonToEntity(" + entity + "): "
                + (parsed == null ? "null" : new com.google.gson.Gson().toJson(parsed) + " as " + parsed.getClass().getSimpleName()));
    }

    private void crash(Activity activity) throws Exception {
        // Set before init, so a reporter that passes exceptions on to the earlier default handler
        // has this one to call; the printed line shows whether that happened.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println("  previous handler got: " + e));
        CrashReporter.getInstance().init("example-business-id", activity);
        String spec = get("crash", "java.lang.IllegalStateException:boom@com.netease.nis.quicklogin.QuickLogin.prefetchMobileNumber");
        String head = spec.substring(0, spec.indexOf('@'));
        String frame = spec.substring(spec.indexOf('@') + 1);
        int colon = head.indexOf(':');
        // With no ':' the exception gets a null message; the class must have a public constructor
        // taking one String.
        Throwable th = (Throwable) Class.forName(colon < 0 ? head : head.substring(0, colon))
                .getConstructor(String.class).newInstance(colon < 0 ? null : head.substring(colon + 1));
        int dot = frame.lastIndexOf('.');
        // One frame with no file name and a negative line number, marking the line as unavailable,
        // so the throw appears to come from that method.
        th.setStackTrace(new StackTraceElement[]{new StackTraceElement(frame.substring(0, dot), frame.substring(dot + 1), null, -1)});
        File dir = activity.getExternalFilesDir("nCrash");
        System.out.println("crash thrown: " + th + " at " + frame);
        // The thread goes in the root group, whose uncaught exceptions reach the default handler as
        // on a device (exec:java's own group would keep them).
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) {
            root = root.getParent();
        }
        // sneakyThrow lets the lambda throw any Throwable, checked or not, without declaring it,
        // so the thread dies with th itself as its uncaught exception.
        Thread thread = new Thread(root, () -> QuickLoginExample.<RuntimeException>sneakyThrow(th));
        thread.start();
        // The uncaught-exception handler runs on the dying thread before it ends, so after join
        // any report it wrote is on disk.
        thread.join();
        // listFiles returns null when the directory is missing or unreadable; that case and an
        // empty directory print the same notice.
        File[] reports = dir.listFiles();
        if (reports == null || reports.length == 0) {
            System.out.println("  no report written in " + dir);
        }
        for (File report : reports == null ? new File[0] : reports) {
            System.out.println("  report " + report + ":\n  " + new String(Files.readAllBytes(report.toPath()), StandardCharsets.UTF_8));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable th) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler asks for no
        // handling; the cast is unchecked and does nothing at run time, so th is thrown unchanged.
        throw (T) th;
    }

    private void throttle(Activity activity) {
        Button button = new Button(activity);
        button.setId(R.id.quicklogin_login_button);
        // A one-element array so the lambda can change the count; each click is judged by whether
        // the count grew.
        int[] count = {0};
        ThrottledClickListener listener = new ThrottledClickListener(v -> count[0]++);
        listener.setDiscardEnabled(Boolean.parseBoolean(get("discard", "true")));
        button.setOnClickListener(listener);
        // Offsets are measured from start, not from the previous click: the default
        // 0,1000,1600,2000 gives gaps of 1000, 600 and 400 ms.
        List<String> offsets = Arrays.asList(get("clicks", "0,1000,1600,2000").split(","));
        // The Config annotation instruments app.click, so the listener's time reads go through
        // this same shadowed clock that SystemClock.setCurrentTimeMillis moves.
        long start = ShadowSystem.currentTimeMillis();
        System.out.println("throttled clicks (discard " + get("discard", "true") + "):");
        for (String offset : offsets) {
            long at = start + Long.parseLong(offset.trim());
            SystemClock.setCurrentTimeMillis(at);
            int before = count[0];
            button.performClick();
            System.out.println("  click at +" + offset.trim() + " ms: " + (count[0] > before ? "passed" : "dropped"));
        }
    }

    private void others(Activity activity) throws Exception {
        // Two activities are pushed and finishAll is called; the printed isFinishing flags show
        // whether both were finished.
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityStack.getInstance().push(activity);
        ActivityStack.getInstance().push(first);
        ActivityStack.getInstance().finishAll();
        System.out.println("ActivityStack.finishAll: finishing " + activity.isFinishing() + ", " + first.isFinishing());
        ResourceHelper helper = ResourceHelper.getInstance(activity);
        String name = get("res", "quicklogin_protocol_detail");
        // Prints the helper's layout id beside the generated R constant so the two can be
        // compared.
        System.out.println("ResourceHelper " + name + ": layout " + helper.getLayoutId(name) + " (R.layout.quicklogin_protocol_detail="
                + R.layout.quicklogin_protocol_detail + "), drawable " + helper.getDrawableId(name) + ", anim " + helper.getAnimId(name));
        String text = get("aes", "13800138000");
        // Encrypts and then decrypts with the same key and IV, so the last printed value should
        // equal text.
        String secret = AesGcmCipher.encrypt(text, "0123456789abcdef", "iv-twelve-by");
        System.out.println("AesGcmCipher: " + text + " -> " + secret + " -> " + AesGcmCipher.decrypt(secret, "0123456789abcdef", "iv-twelve-by"));
        String key = get("pref", "last_prefetch");
        // Reads before any write to show what a missing key returns, then writes 7 and reads it
        // back.
        System.out.println("PrefsStore missing " + key + ": long " + PrefsStore.getLongValue(activity, key)
                + ", string \"" + PrefsStore.getStringValue(activity, key) + "\"");
        PrefsStore.putLongValue(activity, key, 7L);
        System.out.println("PrefsStore after put " + key + "=7: " + PrefsStore.getLongValue(activity, key));
    }
}
