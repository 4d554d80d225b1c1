/*
 * Tests DynamicConfig under Robolectric in three ways: loading saved config through BaseFacade
 * preferences, fetching config from a loopback HTTP server, and the bounded wait a pay task makes
 * for that fetch. The server's URL reaches ConfigRequest through a system property that serve sets
 * and tearDown clears. Fetches run on background threads whose names start with AlipayDCP, so
 * tests join them before checking fields. A fresh instance from loaded() then shows what was
 * persisted under KEY.
 */
package norrobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import global.BizContext;
import global.GlobalContext;
import request.ConfigRequest;
import util.BaseFacade;

@RunWith(RobolectricTestRunner.class)
public class DynamicConfigTest {

    /**
     * Preferences key for the saved config JSON; the fetch test finds the server's answer stored
     * here too.
     */
    private static final String KEY = "alipay_cashier_dynamic_config";
    private final BizContext biz = BizContext.getDefault();
    private Context ctx;
    private HttpServer server;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        GlobalContext.getInstance().init(ctx);
    }

    @After
    public void tearDown() {
        // server stays null in tests that never call serve; clearing the property keeps a later
        // test from reaching a stopped server's URL.
        if (server != null) server.stop(0);
        System.clearProperty(ConfigRequest.URL_PROPERTY);
    }

    /**
     * Binds port 0 so the OS picks a free port, answers every /cfg request with body after
     * sleeping delayMs, and publishes the chosen port in the URL property.
     */
    private void serve(String body, long delayMs) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cfg", ex -> {
            try { Thread.sleep(delayMs); } catch (InterruptedException ignored) { }
            // For HttpServer a length of 0 means chunked encoding and -1 means no body, so an
            // empty answer is sent as -1.
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
        });
        server.start();
        System.setProperty(ConfigRequest.URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/cfg");
    }

    /**
     * Waits up to 10 s for each fetch thread, found by name prefix; join on a finished thread
     * returns at once.
     */
    private static void joinFetches() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("AlipayDCP")) t.join(10000);
        }
    }

    /**
     * A new instance that has read the stored config, used to check what a fetch saved.
     */
    private static DynamicConfig loaded() {
        DynamicConfig dc = new DynamicConfig();
        dc.loadLocalConfig();
        return dc;
    }

    @Test
    public void loadLocalConfigReadsSavedConfigAndKeepsDefaultsWhenMissingOrBroken() {
        // With nothing saved the defaults are timeout 10000 and utdidFactor -1.
        assertEquals(10000, loaded().timeout);
        assertEquals(-1, loaded().utdidFactor);

        // utdid_factor lives under its own key as a string; tbreturl is expected trimmed, so " u "
        // becomes "u".
        BaseFacade.putString(biz, ctx, KEY, "{\"timeout\":5000,\"tbreturl\":\" u \",\"ap_args\":{\"x\":1}}");
        BaseFacade.putString(biz, ctx, "utdid_factor", "42");
        DynamicConfig dc = loaded();
        assertEquals(5000, dc.getTimeout());
        assertEquals("u", dc.getTbReturnUrl());
        assertEquals(1, dc.getApArgs().optInt("x"));
        assertEquals(42, dc.utdidFactor);

        // Unparsable JSON and a non-numeric factor must leave the defaults in place rather than
        // throw.
        BaseFacade.putString(biz, ctx, KEY, "{broken");
        BaseFacade.putString(biz, ctx, "utdid_factor", "x");
        dc = loaded();
        assertEquals(10000, dc.timeout);
        assertNull(dc.getApArgs());
        assertEquals(-1, dc.utdidFactor);
    }

    @Test
    public void fetchAppliesServerConfigMergedWithArgsAndSavesIt() throws Exception {
        // The settings sit in st_sdk_config; the top-level ap_args is merged over its ap_args, so
        // b goes from 0 to 2 while a stays 1.
        serve("{\"st_sdk_config\":{\"timeout\":8000,\"skip_trans\":true,\"ap_args\":{\"a\":1,\"b\":0}},"
                + "\"ap_args\":{\"b\":2}}", 0);
        DynamicConfig dc = new DynamicConfig();
        // With false the call does not hold the test, so joinFetches runs before any check.
        dc.fetchConfigAsync(biz, ctx, false, 1);
        joinFetches();
        assertEquals(8000, dc.timeout);
        assertTrue(dc.isSkipTrans());
        assertEquals("{\"a\":1,\"b\":2}", dc.getApArgs().toString());

        DynamicConfig next = loaded();
        assertEquals(8000, next.timeout);
        assertTrue(next.isSkipTrans());
        assertEquals(2, next.getApArgs().optInt("b"));
    }

    @Test
    public void emptyAnswerChangesNothing() throws Exception {
        BaseFacade.putString(biz, ctx, KEY, "{\"timeout\":5000,\"skip_trans\":true}");
        // An empty body must change neither the loaded fields nor the saved config.
        serve("", 0);
        DynamicConfig dc = loaded();
        dc.fetchConfigAsync(biz, ctx, false, 1);
        joinFetches();
        assertEquals(5000, dc.timeout);
        assertTrue(dc.isSkipTrans());
        assertEquals(5000, loaded().timeout);
        assertTrue(loaded().isSkipTrans());
    }

    @Test
    public void payTaskOffMainThreadWaitsAtMostCfgMaxTime() throws Exception {
        // The reply comes after 2500 ms, far past the 200 ms cfgMaxTime set below.
        serve("{\"st_sdk_config\":{\"timeout\":7000}}", 2500);
        DynamicConfig dc = new DynamicConfig();
        dc.cfgMaxTime = 200;
        long[] blocked = new long[1];
        // With true, off the main thread, fetchConfigAsync blocks for the fetch, but only up to
        // cfgMaxTime.
        Thread payTask = new Thread(() -> {
            long t0 = System.currentTimeMillis();
            dc.fetchConfigAsync(biz, ctx, true, 1);
            blocked[0] = System.currentTimeMillis() - t0;
        });
        payTask.start();
        payTask.join();
        // A block of, say, 205 ms passes; waiting for the whole 2500 ms reply would fail the upper
        // bound.
        assertTrue("blocked " + blocked[0], blocked[0] >= 200 && blocked[0] < 2000);
        // When the wait is cut off, the default timeout is still in force and a timeout stat line
        // carrying 200 is logged.
        assertEquals(10000, dc.timeout);
        assertTrue(ShadowLog.getLogsForTag("CashierStat").stream()
                .anyMatch(l -> l.msg.contains("LogAppFetchConfigTimeout|200")));
        // The fetch keeps running after the wait gives up and applies 7000 once the reply lands.
        joinFetches();
        assertEquals(7000, dc.timeout);
    }

    @Test
    public void timeoutFallsBackOutsideRangeAndLaunchAppListsRoundTrip() throws Exception {
        DynamicConfig dc = new DynamicConfig();
        // getTimeout falls back to 10000 for 999 and 20001 but returns 1000 as stored.
        dc.timeout = 999;
        assertEquals(10000, dc.getTimeout());
        dc.timeout = 20001;
        assertEquals(10000, dc.getTimeout());
        dc.timeout = 1000;
        assertEquals(1000, dc.getTimeout());

        // A parse and serialise round trip keeps values and the key order pn, v, pk.
        String json = "[{\"pn\":\"p.one\",\"v\":3,\"pk\":\"k1\"},{\"pn\":\"p.two\",\"v\":0,\"pk\":\"\"}]";
        assertEquals(json, DynamicConfig.LaunchApp.toJsonArray(
                DynamicConfig.LaunchApp.parseList(new JSONArray(json))).toString());
        // Missing keys become "" and 0, and the non-object element 5 is dropped.
        assertEquals("[{\"pn\":\"\",\"v\":0,\"pk\":\"\"}]", DynamicConfig.LaunchApp.toJsonArray(
                DynamicConfig.LaunchApp.parseList(new JSONArray("[{},5]"))).toString());
    }
}
