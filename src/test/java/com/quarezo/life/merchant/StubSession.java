/*
 * Helpers shared by the Robolectric tests for running against the in-process stub backend. start
 * binds the backend to free ports and publishes its URLs as system properties, so it must run
 * before the Application builds its network clients. Replies are delivered on the paused main
 * looper, so waitFor, await and drain pump that looper themselves. login and expireSession change
 * the stored session.
 */
package com.quarezo.life.merchant;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quarezo.life.merchant.network.ApiService;
import com.quarezo.life.merchant.util.TokenManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.MerchantBackend;

/** 测试用：启动 stub 后端并让应用指向它；在暂停的主 Looper 上等异步回复。 */
public final class StubSession {

    /** 在 Application 创建前调用（@BeforeClass） */
    public static MerchantBackend start() throws Exception {
        // Port 0 for both servers lets the OS pick free ports, which are read back from httpPort
        // and wsPort.
        MerchantBackend b = MerchantBackend.start(0, 0);
        System.setProperty("quarezo.api.url", "http://127.0.0.1:" + b.httpPort);
        System.setProperty("quarezo.ws.url", "ws://127.0.0.1:" + b.wsPort + "/ws");
        return b;
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 300 rounds of idling plus a 20 ms sleep, about 6 seconds, before the final
        // assertion fails the test. The condition is checked before the first idle, so one that
        // already holds returns at once.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("等待超时", done.getAsBoolean());
    }

    /** 发出请求并等回复；失败时返回 {"error": ...} */
    public static JSONObject await(Consumer<ApiService.ApiCallback> call) throws Exception {
        // The callback runs on the main looper after call.accept returns, so the reply is kept in
        // an AtomicReference and polled.
        AtomicReference<JSONObject> r = new AtomicReference<>();
        call.accept(new ApiService.ApiCallback() {
            @Override public void onSuccess(JSONObject data) { r.set(data); }
            @Override public void onError(String message) {
                // An error becomes a JSON object with an error key, so callers can read
                // optString("error") on any reply. If building that object fails, the reference
                // stays null and waitFor times out.
                try { r.set(new JSONObject().put("error", message)); } catch (Exception ignored) {}
            }
        });
        waitFor(() -> r.get() != null);
        return r.get();
    }

    /** 会话过期：换成后端不认的 token，之后的请求都答 401，直到再次 login */
    public static void expireSession() {
        // Writes straight to token storage rather than asking the backend, so later requests carry
        // a token the stub does not recognise.
        new TokenManager(RuntimeEnvironment.getApplication()).saveToken("expired");
    }

    /** 离开页面后让迟到的回复也跑完（回复回调在主 Looper 上执行） */
    public static void drain() throws InterruptedException {
        // Each round sleeps before idling, so replies that network threads have just posted get
        // run. Fifteen rounds give about 300 ms.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 通过 ApiService.login 登录（保存 token 与 merchantId） */
    public static void login(String phone, String password) throws Exception {
        // Fails the calling test whenever the reply has no token, including the error case.
        assertTrue(await(cb -> ApiService.getInstance().login(phone, password, cb)).has("token"));
    }
}
