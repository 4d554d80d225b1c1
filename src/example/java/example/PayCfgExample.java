/*
 * Exercises the SDK's dynamic config and client info under Robolectric: options may seed stored
 * values, then DynamicConfig is loaded and printed. With --serve a local HTTP server answers the
 * config request, and the fetch runs either on the calling thread or on a separate pay-task thread
 * whose blocking time is measured. The result is printed as fetched, as saved and as a fresh
 * instance reloads it. The user agent and virtual ids follow, and with --text the text is
 * round-tripped through TripleDesUtil.
 */
package example;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import crypto.TripleDesUtil;
import global.BizContext;
import global.GlobalContext;
import identity.IdentityInfo;
import norrobex.ClientInfo;
import norrobex.DynamicConfig;
import request.ConfigRequest;
import util.BaseFacade;

/**
 * ./start paycfg [--stored=JSON] [--utdid=N] [--serve=JSON] [--delay=MS] [--pay-task]
 *                [--provider] [--trides=KEY] [--text=TEXT --key=KEY --iv=IV [--dec-key=KEY]]
 */
@RunWith(RobolectricTestRunner.class)
public class PayCfgExample {

    private static final String CONFIG_KEY = "alipay_cashier_dynamic_config";

    @Test
    public void run() throws Exception {
        Map<String, String> o = new HashMap<>();
        for (String a : Launcher.args()) {
            int eq = a.indexOf('=');
            // --delay=500 becomes delay mapped to 500, and a flag like --pay-task maps pay-task to
            // an empty string; only the first '=' splits, so JSON values keep theirs.
            o.put(a.replaceFirst("^--", "").replaceFirst("=.*", ""), eq < 0 ? "" : a.substring(eq + 1));
        }
        Context ctx = RuntimeEnvironment.getApplication();
        // The global context is initialised before any storage call, and the seeded values are
        // written before DynamicConfig.getInstance so its first load sees them.
        GlobalContext.getInstance().init(ctx);
        BizContext biz = BizContext.getDefault();
        if (o.containsKey("stored")) BaseFacade.putString(biz, ctx, CONFIG_KEY, o.get("stored"));
        if (o.containsKey("utdid")) BaseFacade.putString(biz, ctx, "utdid_factor", o.get("utdid"));

        DynamicConfig dc = DynamicConfig.getInstance();
        print("loaded", dc);

        if (o.containsKey("serve")) {
            byte[] body = o.get("serve").getBytes(StandardCharsets.UTF_8);
            long delay = Long.parseLong(o.getOrDefault("delay", "0"));
            // Port 0 picks a free port, read back below to build the config URL.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/config", ex -> {
                try { Thread.sleep(delay); } catch (InterruptedException ignored) { }
                // An empty body is sent with length -1, which HttpExchange takes as no response
                // body.
                ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
                try (OutputStream os = ex.getResponseBody()) { os.write(body); }
            });
            server.start();
            System.setProperty(ConfigRequest.URL_PROPERTY,
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/config");
            if (o.containsKey("pay-task")) {
                Thread payTask = new Thread(() -> {
                    long t0 = System.currentTimeMillis();
                    // The call's duration on this thread is printed next to cfgMaxTime, showing
                    // how long a pay task waits for the fetch.
                    dc.fetchConfigAsync(biz, ctx, true, 1);
                    System.out.println("pay task blocked " + (System.currentTimeMillis() - t0)
                            + " ms (cfg_max_time " + dc.cfgMaxTime + ")");
                });
                payTask.start();
                payTask.join();
            } else {
                dc.fetchConfigAsync(biz, ctx, false, 1);
            }
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // The fetch's worker threads, known by their name prefix, are joined for up to 15
                // s each so the server is only stopped after they finish.
                if (t.getName().startsWith("AlipayDCP")) t.join(15000);
            }
            server.stop(0);
            print("fetched", dc);
            System.out.println("saved: " + BaseFacade.getString(biz, ctx, CONFIG_KEY, null));
            // A new instance loading from local storage shows what a later start would read.
            DynamicConfig next = new DynamicConfig();
            next.loadLocalConfig();
            print("next load", next);
        }

        if (o.containsKey("trides")) {
            ClientInfo.saveTridesKey(o.get("trides"));
            System.out.println("trides key: " + GlobalContext.getInstance().getTridesKey());
        }
        IdentityInfo provider = o.containsKey("provider") ? IdentityInfo.getInstance(ctx) : null;
        System.out.println("user agent: " + ClientInfo.getInstance().buildUserAgent(biz, provider, false));
        // Each id is read twice to show whether repeated calls return the same value.
        System.out.println("virtual imei: " + ClientInfo.getVirtualImei() + " then " + ClientInfo.getVirtualImei());
        System.out.println("virtual imsi: " + ClientInfo.getVirtualImsi() + " then " + ClientInfo.getVirtualImsi());

        if (o.containsKey("text")) {
            String enc = TripleDesUtil.encryptString(o.get("key"), o.get("text"), o.get("iv"));
            System.out.println("3des encrypted: " + enc);
            // --dec-key, when given, decrypts with a different key than the one used to encrypt.
            System.out.println("3des decrypted: "
                    + TripleDesUtil.decryptString(o.getOrDefault("dec-key", o.get("key")), enc, o.get("iv")));
        }
    }

    private static void print(String label, DynamicConfig dc) throws IllegalAccessException {
        StringBuilder sb = new StringBuilder(label).append(": getTimeout()=").append(dc.getTimeout());
        // getFields lists the public fields, inherited ones included; static ones are skipped so
        // only per-instance settings are printed.
        for (Field f : DynamicConfig.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) sb.append(' ').append(f.getName()).append('=').append(f.get(dc));
        }
        System.out.println(sb);
    }
}
