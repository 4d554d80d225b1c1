/*
 * Tests UserInfoFetcher against a loopback HTTP server serving the user-info path, reached by
 * setting HttpUtils.BASE_URL_PROPERTY to the server's address. The handler accepts only access
 * token T1 and echoes the openid and app id it received. A success result therefore shows that the
 * request carried the AuthConfig values. fetch turns the asynchronous callback into a string
 * through a CompletableFuture.
 */
package userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.tencent.open.utils.HttpUtils;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.nordeto.ErrorInfo;
import app.nordeto.NoOpRequestCallback;
import common.ContextHolder;
import config.AuthConfig;

@RunWith(RobolectricTestRunner.class)
public class UserInfoFetcherTest {

    private HttpServer server;

    @Before
    public void serve() throws Exception {
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/user/get_simple_userinfo", exchange -> {
            // The request URI holds only a path and query, so a dummy scheme and host are added to
            // let Uri parse the query parameters.
            Uri uri = Uri.parse("http://h" + exchange.getRequestURI());
            boolean ok = "T1".equals(uri.getQueryParameter("access_token"));
            byte[] body = (ok ? "{\"ret\":0,\"nickname\":\"Ann\",\"openid\":\"" + uri.getQueryParameter("openid")
                    + "\",\"app\":\"" + uri.getQueryParameter("oauth_consumer_key") + "\"}"
                    : "{\"ret\":100016}").getBytes(StandardCharsets.UTF_8);
            // A refused token gets status 401 and the body ret 100016.
            exchange.sendResponseHeaders(ok ? 200 : 401, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(HttpUtils.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /**
     * Completes with "success <result>" or "error <code> <message>", whichever callback fires
     * first.
     */
    private String fetch(String token) throws Exception {
        AuthConfig config = new AuthConfig("1101");
        config.setOpenId("O1");
        config.setAccessToken(token);
        CompletableFuture<String> heard = new CompletableFuture<>();
        new UserInfoFetcher(RuntimeEnvironment.getApplication(), config).fetchUserInfo(new NoOpRequestCallback() {
            public void onSuccess(Object result) { heard.complete("success " + result); }
            public void onError(ErrorInfo e) { heard.complete("error " + e.errorCode + " " + e.errorMessage); }
        });
        // get throws TimeoutException if neither callback fires within 10 s.
        return heard.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void deliversTheServersJson() throws Exception {
        assertEquals("success {\"ret\":0,\"nickname\":\"Ann\",\"openid\":\"O1\",\"app\":\"1101\"}", fetch("T1"));
    }

    @Test
    public void refusedTokenAndDeadServerReachOnError() throws Exception {
        // A 401 reaches onError as code -9 with the status in the message; with the server stopped
        // the connection itself fails, giving code -2.
        assertEquals("error -9 http status code error:401", fetch("bad"));
        server.stop(0);
        assertTrue(fetch("T1").startsWith("error -2 "));
    }
}
