/*
 * Checks the HTTP layer beneath ApiService against a small JDK HttpServer instead of the stub
 * backend. The server records the method, Authorization header and body for each path. It returns
 * a token for login, a 409 error for reject paths and plain success otherwise. The test checks
 * what was sent, that the login token is reused as a bearer header, and that failures from an
 * error status or a stopped server reach onError.
 */
package com.quarezo.life.merchant.network;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private static HttpServer server;
    /**
     * Keyed by request path, so each assertion reads the last request seen on that path. It is a
     * concurrent map because handlers run on server threads.
     */
    private static final Map<String, String> seen = new ConcurrentHashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 picks a free port. The property is set here so the Application reads it when it
        // initialises ApiService.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath();
            // A missing Authorization header is recorded as the word null, which the login
            // assertion relies on.
            seen.put(path, ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Authorization")
                    + " " + new String(ex.getRequestBody().readAllBytes(), UTF_8));
            boolean reject = path.endsWith("/reject");
            // For example, /api/orders/o1/reject ends with /reject, so it gets status 409 and a
            // failure body carrying an error message. Paths ending in /login get the token tk1.
            byte[] b = (path.endsWith("/login") ? "{\"success\":true,\"token\":\"tk1\",\"merchantId\":\"m1\"}"
                    : reject ? "{\"success\":false,\"error\":\"订单已完成\"}" : "{\"success\":true}").getBytes(UTF_8);
            ex.sendResponseHeaders(reject ? 409 : 200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.setProperty("quarezo.api.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Test
    public void apiCallsReachServerAndRepliesReachCallbacks() throws Exception {
        // QuarezoApp（清单里的 Application）已按 quarezo.api.url 初始化 ApiService
        ApiService api = ApiService.getInstance();
        // With the token cleared, the login request goes out with no Authorization header.
        HttpClient.setAuthToken(null);   // 同一 JVM 里前面的测试类可能留下了 token
        assertEquals("ok", await(cb -> api.login("13800000000", "pw1234", cb)));
        assertEquals("POST null {\"phone\":\"13800000000\",\"password\":\"pw1234\"}", seen.get("/api/merchant/login"));

        assertEquals("error:订单已完成", await(cb -> api.rejectOrder("o1", "太忙", cb)));
        // The tk1 token from the login reply is now sent as "Bearer tk1", and the reject reason
        // travels as the JSON body.
        assertEquals("POST Bearer tk1 {\"reason\":\"太忙\"}", seen.get("/api/orders/o1/reject"));

        // With the server stopped the request fails, so only the error prefix is checked, not the
        // message.
        server.stop(0);
        assertTrue(await(cb -> api.acceptOrder("o1", cb)).startsWith("error:"));
    }

    /**
     * A local variant of StubSession.await that returns "ok" or "error:" plus the message, which
     * gives simple equality checks. After 250 rounds of about 20 ms it returns null instead of
     * failing.
     */
    private static String await(Consumer<ApiService.ApiCallback> call) throws Exception {
        AtomicReference<String> r = new AtomicReference<>();
        call.accept(new ApiService.ApiCallback() {
            @Override public void onSuccess(JSONObject data) { r.set("ok"); }
            @Override public void onError(String message) { r.set("error:" + message); }
        });
        for (int i = 0; i < 250 && r.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return r.get();
    }
}
