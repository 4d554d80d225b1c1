/*
 * Robolectric tests for NetworkUtils: the privacy-agreement text with its clickable links,
 * operator and network-type detection, local IP and DNS reading, and small hex, number and JSON
 * helpers. A real Activity built before each test serves as the context and as the launcher whose
 * started intents are read back through its shadow. The network helper fakes connectivity and SIM
 * state through Robolectric shadows before each detection call. Listener callbacks are appended to
 * one list, and that list is then checked as a whole, so the order of appends matters.
 */
package app.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.netease.nis.quicklogin.entity.CTLoginAuth;
import com.netease.nis.quicklogin.entity.PreCheckEntity;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.ui.ProtocolDetailActivity;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    /**
     * Built fresh for each test; its shadow records started activities, which the link-click
     * checks read.
     */
    private Activity activity;
    /**
     * Each test gets a new instance, so the list starts empty, but it grows across loop iterations
     * within a test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void privacyTextMakesLinksInOrderLeavesOutEmptyNamesAndClickOpensDetailPage() {
        UnifyUiConfig config = new UnifyUiConfig.Builder()
                .setPrivacyTextStart("同意").setPrivacyTextEnd("并登录")
                .setPrivacyTextColor(0xFF666666).setPrivacyProtocolColor(0xFF3366FF)
                .setCuProtocolNavTitle("联通协议")
                .setProtocolText("用户协议").setProtocolLink("https://a.invalid/1")
                .setProtocol3Text("条款").setProtocol3Link("https://a.invalid/3").setCustomProtocol3NavTitle("服务条款")
                .setClickEventListener((viewType, code) -> calls.add(viewType + "," + code))
                .build();
        TextView textView = new TextView(activity);
        // The first argument picks which built-in operator agreement leads the text; with 1,
        // clicking it opens with the title set by setCuProtocolNavTitle, as the first expected
        // click shows.
        NetworkUtils.applyPrivacyText(1, config, textView);
        Spanned text = (Spanned) textView.getText();
        // Protocol 2 was never set and is left out; only the given names appear, and the end text
        // follows the last one unlinked.
        assertEquals("同意《中国联通认证服务协议》和用户协议、条款并登录", text.toString());

        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(3, links.length);
        // Worked offsets: the start text takes chars 0..2, the bracketed operator name 2..14, one
        // separator, the first custom name 15..19, another separator, then 20..22; the end text
        // fills 22..25.
        int[][] ranges = {{2, 14}, {15, 19}, {20, 22}};
        // Custom protocol 3 opens with its custom nav title rather than its link text, while
        // protocol 1 uses its link text as the title.
        String[][] opened = {{"https://ms.zzx9.cn/html/oauth/protocol2.html", "联通协议"},
                {"https://a.invalid/1", "用户协议"}, {"https://a.invalid/3", "服务条款"}};
        for (int i = 0; i < 3; i++) {
            ClickableSpan link = links[i];
            assertArrayEquals(ranges[i], new int[]{text.getSpanStart(link), text.getSpanEnd(link)});
            // Exactly one colour span at each link's first char means the plain text colour does
            // not also cover the links.
            ForegroundColorSpan[] colours = text.getSpans(ranges[i][0], ranges[i][0] + 1, ForegroundColorSpan.class);
            assertEquals(1, colours.length);
            assertEquals(0xFF3366FF, colours[0].getForegroundColor());
            // A click both starts the detail page and reports to the click listener, so calls
            // gains one entry per iteration.
            link.onClick(textView);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(ProtocolDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(opened[i][0], intent.getStringExtra("url"));
            assertEquals(opened[i][1], intent.getStringExtra("title"));
        }
        // The listener saw view type 1 for every click and codes 1, 2 and 4, in link order.
        assertEquals(List.of("1,1", "1,2", "1,4"), calls);
        // The separator between the operator name and the first custom name carries the plain text
        // colour.
        assertEquals(0xFF666666, text.getSpans(14, 15, ForegroundColorSpan.class)[0].getForegroundColor());

        // no protocol colour: the custom name is still a link, with no colour span
        config = new UnifyUiConfig.Builder().setProtocol2Text("会员协议").setProtocol2Link("https://a.invalid/2").build();
        // Called directly with operator 3 and an empty end text; this config sets no colours.
        Spanned plain = NetworkUtils.buildPrivacySpannable(3, config, "同意", "");
        // Here protocol 2 follows the operator name with 、 rather than 和, so the joining mark
        // depends on the slot, not on being first; the empty end text adds nothing.
        assertEquals("同意《中国移动认证服务协议》、会员协议", plain.toString());
        links = plain.getSpans(15, 19, ClickableSpan.class);
        assertArrayEquals(new int[]{15, 19}, new int[]{plain.getSpanStart(links[0]), plain.getSpanEnd(links[0])});
        // With no colours configured there is no colour span anywhere, not on the links and not on
        // the plain runs.
        assertEquals(0, plain.getSpans(0, plain.length(), ForegroundColorSpan.class).length);
    }

    /**
     * The active network prefers Wi-Fi, then mobile, then none. Calling this again replaces the
     * earlier state, which the loops rely on.
     */
    private void network(boolean mobile, boolean wifi, String sim) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = info(ConnectivityManager.TYPE_MOBILE, mobile);
        NetworkInfo wifiInfo = info(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobileInfo);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiInfo);
        shadowOf(cm).setActiveNetworkInfo(wifi ? wifiInfo : mobile ? mobileInfo : null);
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(sim);
    }

    /**
     * Connected and available both follow the flag; the subtype is always 0.
     */
    private static NetworkInfo info(int type, boolean on) {
        return ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, type, 0, on, on);
    }

    @Test
    public void operatorTypeMapsCodesAndWifiOnlyAndPassesErrorToListener() throws Exception {
        // Pairs of SIM operator code and expected type; an unrecognised code gives 5.
        String[][] cases = {{"46000", "2"}, {"46001", "3"}, {"46011", "1"}, {"99999", "5"}};
        for (String[] c : cases) {
            network(true, true, c[0]);
            int expected = Integer.parseInt(c[1]);
            // With mobile data on, checkNetworkType and getOperatorType agree; only
            // checkNetworkType takes a listener.
            assertEquals(expected, NetworkUtils.checkNetworkType(activity, (t, m) -> calls.add(m)));
            assertEquals(expected, NetworkUtils.getOperatorType(activity));
        }
        // Only the unrecognised code reported anything, once, through the listener's message; the
        // three known codes were silent.
        assertEquals(List.of("unknown SIM operator"), calls);

        // Wi-Fi alone gives 4 whatever the SIM code; with nothing connected the result is 5 and an
        // error goes to the listener.
        network(false, true, "46000");
        assertEquals(4, NetworkUtils.checkNetworkType(activity, (t, m) -> calls.add(m)));
        network(false, false, "46000");
        // This listener joins type and message with a colon so both arguments are checked.
        assertEquals(5, NetworkUtils.checkNetworkType(activity, (t, m) -> calls.add(t + ":" + m)));
        assertEquals("易盾token为空:no network", calls.get(calls.size() - 1));
    }

    @Test
    public void networkAndParsingUtils() throws Exception {
        network(false, true, "46000");
        WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connection = ShadowWifiInfo.newInstance();
        // With Wi-Fi active, getLocalIpAddress returns the address of the Wi-Fi connection.
        shadowOf(connection).setInetAddress(InetAddress.getByName("10.1.2.3"));
        shadowOf(wm).setConnectionInfo(connection);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.dns1 = 0x04030201;
        dhcp.dns2 = 0xFE0000C0;
        shadowOf(wm).setDhcpInfo(dhcp);
        assertEquals("10.1.2.3", NetworkUtils.getLocalIpAddress(activity));
        assertEquals("dns1:1.2.3.4 dns2:192.0.0.254", NetworkUtils.getDnsInfo(activity));
        network(false, false, "46000");
        // With no active network the result is null, even though the Wi-Fi shadow still holds an
        // address.
        assertNull(NetworkUtils.getLocalIpAddress(activity));

        // Each char becomes two lowercase hex digits: '1' is 31 and a newline is 0a.
        assertEquals("310a", NetworkUtils.stringToHex("1\n"));
        // parseInt gives -1 instead of throwing, both for text with non-digits and for null.
        assertEquals(-1, NetworkUtils.parseInt("12a"));
        assertEquals(-1, NetworkUtils.parseInt(null));

        // Nested objects are filled too, here data.token.
        PreCheckEntity pre = (PreCheckEntity) NetworkUtils.parseJsonToEntity(
                "{\"code\":200,\"data\":{\"token\":\"tk\"}}", PreCheckEntity.class);
        assertEquals(200, pre.getCode());
        assertEquals("tk", pre.getData().getToken());
        CTLoginAuth auth = (CTLoginAuth) NetworkUtils.parseJsonToEntity("{\"accessCode\":\"ac\"}", CTLoginAuth.class);
        assertEquals("ac", auth.getAccessCode());
        // A class it cannot map and malformed JSON both give null, while an empty object still
        // gives an instance of the requested class.
        assertNull(NetworkUtils.parseJsonToEntity("{\"a\":1}", StringBuilder.class));
        assertNull(NetworkUtils.parseJsonToEntity("{not json", CTLoginAuth.class));
        assertTrue(NetworkUtils.parseJsonToEntity("{}", PreCheckEntity.Data.class) instanceof PreCheckEntity.Data);
    }
}
