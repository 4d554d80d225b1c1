/*
 * Drives the "ub.plugin.wrapper" method channel of a launched MainActivity the way the Dart side
 * would, sending MethodCalls through the engine's DartExecutor and checking each reply. launch()
 * also installs a Dart-side handler that records whatever the platform code sends back into
 * `invoked`, so tests can check both the direct reply and later callbacks such as location fixes
 * or POI results. call() pumps the main looper until a reply arrives and returns NO_REPLY when
 * none does. Installed apps are faked through the shadow package manager, and reset() puts the
 * static QuickLogin, PayTask and PayUtil state back after each test.
 */
package app.callback3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.WindowManager;

import com.alipay.sdk.app.PayTask;
import com.amap.api.location.AMapLocation;
import com.netease.nis.quicklogin.QuickLogin;
import com.pay.paytypelibrary.base.PayUtil;
import com.xingchuangbo.voice.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import app.location.LocationPlugin;
import app.location.PoiSearchPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Each job of "ub.plugin.wrapper", sent from the Dart side to a launched MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PluginChannelTest {
    /**
     * Sentinel that no real reply can equal, not even null, so call() can tell a success(null)
     * answer from no answer at all; the payFuYou check depends on this.
     */
    private static final Object NO_REPLY = new Object();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Calls the platform side sends towards Dart during a test, in arrival order; tests read index
     * 0 as the first callback.
     */
    private final List<MethodCall> invoked = new ArrayList<>();
    private MainActivity activity;

    @Before
    public void launch() {
        // setup() drives the activity through create, start and resume, so the engine that call()
        // uses exists before any test sends.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Acts as the Dart side of the channel: each call the platform code sends is recorded, and
        // its result is never answered.
        activity.getFlutterEngine().getDartExecutor().setDartHandler("ub.plugin.wrapper", (call, r) -> invoked.add(call));
    }

    /**
     * These statics outlive a single test in the same JVM, so a paid flag or mobile number set by
     * one test would change the unpaid and prefetch answers of the next.
     */
    @After
    public void reset() {
        QuickLogin.setMobileNumber(null);
        PayTask.paid = false;
        PayUtil.paid = false;
    }

    /**
     * Sends one MethodCall and folds the three Result outcomes into one value: the success value
     * itself, "error " plus the message, or "notImplemented".
     */
    private Object call(String method, Object args) throws InterruptedException {
        // One-element array so the anonymous Result can store the reply; it keeps NO_REPLY if no
        // Result method ever runs.
        Object[] reply = {NO_REPLY};
        activity.getFlutterEngine().getDartExecutor().send("ub.plugin.wrapper", new MethodCall(method, args),
                new MethodChannel.Result() {
                    public void success(Object result) {
                        reply[0] = result;
                    }

                    public void error(String code, String message, Object details) {
                        reply[0] = "error " + message;
                    }

                    public void notImplemented() {
                        reply[0] = "notImplemented";
                    }
                });
        // Up to 100 rounds of idling the main looper, each followed by a 10 ms sleep, so work
        // finishing on other threads can post back to the main thread before the reply is read.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Stops once a reply is in and either a callback was recorded or more than 20 rounds
            // have passed; for example, a reply in round 0 with no callback keeps polling until i
            // is 21, which leaves searchAround time to send onLocationSearch.
            if (reply[0] != NO_REPLY && (!invoked.isEmpty() || i > 20)) {
                break;
            }
            Thread.sleep(10);
        }
        return reply[0];
    }

    /**
     * Registers a fake installed package; the versionCode lets tests cross version checks, as
     * shareWXMsg does, failing with 553779200 and passing with 553779201.
     */
    private void install(String pkg, int version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Besides the package, registers an activity with a VIEW filter for the alipays scheme, so
     * both a package lookup and a resolution of an alipays: URI find something.
     */
    private void installAlipay() {
        install("com.eg.android.AlipayGphone", 1);
        ComponentName scheme = new ComponentName("com.eg.android.AlipayGphone", "a.Scheme");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(scheme, filter);
    }

    /**
     * Builds a HashMap from alternating keys and values; an odd count throws
     * ArrayIndexOutOfBoundsException at the last key, and a repeated key keeps the later value.
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new java.util.HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void appInfoMachineCodeAndToken() throws Exception {
        // buildNumber is expected as a Long, so the map uses 1L; an Integer 1 would not be equal
        // to it.
        assertEquals(map("packageName", "com.xingchuangbo.voice", "version", "1.0.0", "buildNumber", 1L), call("getAppInfo", null));
        Object code = call("getMachineCode", null);
        // fromString throws unless the machine code is UUID-shaped, and the next check shows that
        // each call returns a new code.
        UUID.fromString((String) code);
        assertNotEquals(code, call("getMachineCode", null));
        // The token starts with appId and channel joined by dots; an empty channel drops that
        // segment, and an empty appId gives an empty token.
        assertTrue(((String) call("getMachineToken", map("appId", "YD1", "channel", "hw"))).startsWith("YD1.hw."));
        String plain = (String) call("getMachineToken", map("appId", "YD1", "channel", ""));
        assertTrue(plain.startsWith("YD1.") && !plain.contains("hw"));
        assertEquals("", call("getMachineToken", map("appId", "")));
    }

    @Test
    public void clipboardWriteThenRead() throws Exception {
        // An empty clipboard reads as "" rather than null.
        assertEquals("", call("readClipBroad", null));
        // Non-ASCII text round-trips; writing empty content answers false instead, as
        // failingCallsStillReply shows.
        assertEquals(true, call("writeClipBroad", map("content", "码 42")));
        assertEquals("码 42", call("readClipBroad", null));
    }

    @Test
    public void wakeLockSetsAndClearsKeepScreenOn() throws Exception {
        assertEquals(true, call("enableWakeLock", map("enable", true)));
        // The keep-screen-on bit is read straight from the window's layout attributes.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        call("enableWakeLock", map("enable", false));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void locationFixReachesDartWithClientKey() throws Exception {
        // An empty clientKey is refused, the first init with a key answers with a message, and a
        // repeated init for the same key succeeds with an empty message.
        assertEquals(map("success", false, "message", "clientKey不能为空"), call("initLocation", map("clientKey", "")));
        assertEquals(map("success", true, "message", "初始化完成"), call("initLocation", map("clientKey", "k")));
        assertEquals(map("success", true, "message", ""), call("initLocation", map("clientKey", "k")));
        // startLocation answers false for a key that was never initialised.
        assertEquals(false, call("startLocation", map("clientKey", "other")));
        assertEquals(true, call("startLocation", map("clientKey", "k")));
        // A GPS fix simulated through the shadow LocationManager; the idle after it delivers the
        // fix, which reaches Dart as onLocationChanged tagged with the client key.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9088);
        fix.setLongitude(116.3976);
        fix.setTime(System.currentTimeMillis());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onLocationChanged", invoked.get(0).method);
        Map<?, ?> args = (Map<?, ?>) invoked.get(0).arguments;
        assertEquals("k", args.get("clientKey"));
        assertEquals(39.9088, args.get("lat"));
        // A district is expected even though the simulated fix sets only latitude, longitude and
        // time.
        assertEquals("东城区", args.get("district"));
        assertEquals(true, call("stopLocation", map("clientKey", "k")));
        assertEquals(true, call("destroyLocation", map("clientKey", "k")));
        // Destroying the same key twice answers false the second time, and stop with an empty key
        // answers false.
        assertEquals(false, call("destroyLocation", map("clientKey", "k")));
        assertEquals(false, call("stopLocation", map("clientKey", "")));
    }

    @Test
    public void searchAroundRepliesThenSendsPois() throws Exception {
        // pageSize 1 limits the result list to one POI; the reply true comes first and the list
        // follows as a separate onLocationSearch call.
        Map<String, Object> query = map("keyWord", "星巴克", "pageSize", 1, "curPage", 1,
                "latitude", 39.9087, "longitude", 116.3975, "radius", 8000);
        assertEquals(true, call("searchAround", query));
        assertEquals("onLocationSearch", invoked.get(0).method);
        List<?> pois = (List<?>) invoked.get(0).arguments;
        assertEquals(1, pois.size());
        assertEquals("星巴克(王府井店)", ((Map<?, ?>) pois.get(0)).get("title"));
        assertEquals("北京市东城区王府井大街138号", ((Map<?, ?>) pois.get(0)).get("address"));
        // Without a radius the search answers false.
        query.remove("radius");
        assertEquals(false, call("searchAround", query));
    }

    @Test
    public void failedFixIsNotSentAndFailedPoiSearchSendsEmptyList() {
        // A fix carrying a non-zero error code is dropped without any call to Dart, while a failed
        // POI search with a null result still sends an empty list.
        AMapLocation failed = new AMapLocation(LocationManager.GPS_PROVIDER);
        failed.setErrorCode(12);
        new LocationPlugin("k").onLocationChanged(failed);
        assertTrue(invoked.isEmpty());
        new PoiSearchPlugin(app).onPoiSearched(null, 1802);
        assertEquals(List.of(), invoked.get(0).arguments);
    }

    @Test
    public void failingCallsStillReply() throws Exception {
        // Every failing call still completes its Result, so none of these returns NO_REPLY: empty
        // content gives false, a missing "enable" argument gives an error, and sdPay without data
        // gives success false.
        assertEquals(false, call("writeClipBroad", map("content", "")));
        assertTrue(((String) call("enableWakeLock", map())).startsWith("error "));
        assertEquals(false, ((Map<?, ?>) call("sdPay", map("productCode", "02030001"))).get("success"));
        // WeChat is installed at the accepted version and initialised, so the false answer comes
        // from the thumbnail URL pointing at a missing file.
        install("com.tencent.mm", 553779201);
        call("initLogin", map("wxAppId", "wx1"));
        assertEquals(false, call("shareWXMsg", map("webUrl", "https://e.org", "webTitle", "t", "subTitle", "s",
                "thumbUrl", "file:///no/such.png", "platform", 1)));
        // Detaching twice must not throw, and stopLocation still answers false afterwards.
        activity.getFlutterEngine().getPlugins().detachFromActivity();
        activity.getFlutterEngine().getPlugins().detachFromActivity();
        assertEquals(false, call("stopLocation", map("clientKey", "k")));
    }

    @Test
    public void loginPrefetchesThenPasses() throws Exception {
        // With an empty wxAppId and no businessId, prefetchPhone fails.
        call("initLogin", map("wxAppId", ""));
        assertEquals(false, ((Map<?, ?>) call("prefetchPhone", null)).get("success"));
        // Sets the number the prefetch step will return.
        QuickLogin.setMobileNumber("13812345678");
        assertEquals(map("success", true), call("initLogin", map("businessId", "b1")));
        // loginPass fails until a prefetch has succeeded.
        assertEquals(map("success", false, "message", "请先预取号"), call("loginPass", null));
        // The middle four digits are masked: 13812345678 becomes 138****5678.
        assertEquals("138****5678", ((Map<?, ?>) call("prefetchPhone", null)).get("mobile"));
        Map<?, ?> pass = (Map<?, ?>) call("loginPass", null);
        assertEquals(true, pass.get("success"));
        assertTrue(pass.get("accessToken") instanceof String);
    }

    @Test
    public void shareNeedsTheAppAndTimelineSupport() throws Exception {
        // An empty thumbUrl avoids the missing-file failure seen in failingCallsStillReply.
        Map<String, Object> page = map("webUrl", "https://e.org", "webTitle", "t", "subTitle", "s", "thumbUrl", "", "platform", 1);
        call("initLogin", map("wxAppId", "wx1", "qqAppId", "q1"));
        // With nothing installed, the two checks and both shares answer false.
        assertEquals(false, call("hasInstallWeChat", null));
        assertEquals(false, call("hasInstallAli", null));
        assertEquals(false, call("shareWXMsg", page));
        assertEquals(false, call("shareQQMsg", page));
        // hasInstallWeChat accepts version 553779200, but shareWXMsg still answers false until
        // 553779201 is installed.
        install("com.tencent.mm", 553779200);
        assertEquals(true, call("hasInstallWeChat", null));
        assertEquals(false, call("shareWXMsg", page));
        install("com.tencent.mm", 553779201);
        install("com.tencent.mobileqq", 1);
        assertEquals(true, call("shareWXMsg", page));
        // The successful share starts an activity aimed at the com.tencent.mm package.
        assertEquals("com.tencent.mm", shadowOf(app).getNextStartedActivity().getPackage());
        // With platform 0 the QQ share opens a URI whose path is /to_qzone.
        page.put("platform", 0);
        assertEquals(true, call("shareQQMsg", page));
        assertEquals("/to_qzone", shadowOf(app).getNextStartedActivity().getData().getPath());
        installAlipay();
        assertEquals(true, call("hasInstallAli", null));
    }

    @Test
    public void payAnswersUnpaidOrMissingApp() throws Exception {
        // The same missing-app replies come from payWeChat, openWeChatMini and sdPay code 02010005
        // for WeChat, and from payAli and adaAliPay for Alipay.
        Map<String, Object> wxMissing = map("success", false, "message", "未安装微信");
        Map<String, Object> aliMissing = map("success", false, "message", "未安装支付宝");
        assertEquals(wxMissing, call("payWeChat", map("appId", "wx1")));
        assertEquals(aliMissing, call("payAli", map("orderInfo", "o")));
        assertEquals(wxMissing, call("openWeChatMini", map("originalId", "gh", "path", "p")));
        assertEquals(wxMissing, call("sdPay", map("productCode", "02010005", "data", "{}")));
        assertEquals(aliMissing, call("adaAliPay", map("data", "q")));
        // With PayUtil.paid false, code 02030001 answers unpaid rather than with a missing-app
        // message.
        assertEquals(map("success", false, "message", "未支付"), call("sdPay", map("productCode", "02030001", "data", "{}")));
        installAlipay();
        // Once Alipay resolves, the payAli message follows PayTask.paid.
        assertEquals("支付宝支付失败", ((Map<?, ?>) call("payAli", map("orderInfo", "o"))).get("message"));
        PayTask.paid = true;
        assertEquals("支付宝支付成功", ((Map<?, ?>) call("payAli", map("orderInfo", "o"))).get("message"));
        // adaAliPay starts an alipays URI that carries the data as its qrcode parameter.
        assertEquals(map("success", true, "message", ""), call("adaAliPay", map("data", "q")));
        assertEquals("alipays://platformapi/startapp?saId=10000007&qrcode=q",
                shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void paidCashierOrderOpensWeChatMiniProgram() throws Exception {
        install("com.tencent.mm", 1);
        call("initLogin", map("wxAppId", "wx1"));
        PayUtil.paid = true;
        // Order template whose miniProgramType is filled in per call: "0" parses, while "x" makes
        // the parse fail.
        String order = "{\"wxAppId\":\"wx9\",\"ghOriId\":\"gh\",\"pathUrl\":\"pages/pay?\",\"tokenId\":\"t1\",\"miniProgramType\":\"%s\"}";
        assertEquals(map("success", true, "message", ""), call("sdPay", map("productCode", "02010005", "data", String.format(order, "0"))));
        // The mini-program request appends token_id to the path after its "?", giving
        // pages/pay?token_id=t1.
        assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra("req").contains("pages/pay?token_id=t1"));
        Map<?, ?> bad = (Map<?, ?>) call("sdPay", map("productCode", "02010005", "data", String.format(order, "x")));
        assertEquals(false, bad.get("success"));
        // The parse failure comes back as success false, with the exception name in the message.
        assertTrue(((String) bad.get("message")).contains("NumberFormatException"));
    }

    @Test
    public void paidCashierOrderRepliesForUnionPayAndOtherCodes() throws Exception {
        PayUtil.paid = true;
        Map<String, Object> unionPay = map("productCode", "02030001", "data", "{\"tradeNo\":\"tn1\"}");
        // Code 02030001 needs com.unionpay installed, then passes tradeNo to the started activity
        // as the "tn" extra.
        assertEquals(map("success", false, "message", "未安装云闪付"), call("sdPay", unionPay));
        install("com.unionpay", 1);
        assertEquals(map("success", true, "message", ""), call("sdPay", unionPay));
        assertEquals("tn1", shadowOf(app).getNextStartedActivity().getStringExtra("tn"));
        // Another product code succeeds with empty data.
        assertEquals(map("success", true, "message", ""), call("sdPay", map("productCode", "02000001", "data", "{}")));
    }

    @Test
    public void oaidIsStableAndPayFuYouHasNoReply() throws Exception {
        Object oaid = call("zxOaid", null);
        assertTrue(oaid instanceof String);
        // Unlike getMachineCode, the OAID is the same on repeated calls.
        assertEquals(oaid, call("zxOaid", null));
        // payFuYou never completes its Result, so call() returns NO_REPLY after polling, and no
        // activity is started.
        assertEquals(NO_REPLY, call("payFuYou", null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
