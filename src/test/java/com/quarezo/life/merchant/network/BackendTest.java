/*
 * Exercises the app's real ApiService and WebSocketClient against the stub merchant backend
 * started for this class. Each reply is awaited through StubSession.await, which pumps the main
 * looper. The backend's state is shared by all tests in the class, and the order-changing tests
 * touch different orders.
 */
package com.quarezo.life.merchant.network;

import static com.quarezo.life.merchant.StubSession.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quarezo.life.merchant.StubSession;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import backend.MerchantBackend;

/** 应用自己的 ApiService / WebSocketClient 对 stubs/backend 商家后端替身：登录、接单、今日统计、新订单推送。 */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    private static MerchantBackend backend;

    @BeforeClass public static void up() throws Exception { backend = StubSession.start(); }
    @AfterClass public static void down() throws Exception { backend.stop(); }

    /**
     * ApiService is a singleton, so the token and merchant id a login stores are used by every
     * later call through it.
     */
    private final ApiService api = ApiService.getInstance();

    @Test
    public void loginRefusesWrongPasswordThenAcceptsRightOne() throws Exception {
        // A wrong password comes back through onError, which await turns into the error key.
        assertEquals("手机号或密码错误", await(cb -> api.login("13800000001", "654321", cb)).optString("error"));
        JSONObject ok = await(cb -> api.login("13800000001", "123456", cb));
        // A successful login stores the returned token and merchant id in the service itself.
        assertEquals(ok.getString("token"), api.getToken());
        assertEquals("M1001", api.getMerchantId());
    }

    @Test
    public void orderAcceptedOnceThenSecondAcceptRefused() throws Exception {
        StubSession.login("13800000001", "123456");
        // The first accept moves the order to assigned. A repeat accept is refused with a message
        // naming the current status.
        assertEquals("assigned", await(cb -> api.acceptOrder("O10001", cb)).getString("status"));
        assertEquals("当前状态（assigned）不能执行此操作", await(cb -> api.acceptOrder("O10001", cb)).optString("error"));
    }

    @Test
    public void todayIncomeGrowsWhenOrderCompletes() throws Exception {
        StubSession.login("13800000001", "123456");
        // The starting income is read from the stub rather than assumed, and completing O10004
        // should add exactly 150, so 300 before would give 450 after, within 0.001.
        double before = await(cb -> api.getStatsToday("M1001", cb)).getDouble("income");
        assertEquals("completed", await(cb -> api.completeOrder("O10004", cb)).getString("status"));
        assertEquals(before + 150, await(cb -> api.getStatsToday("M1001", cb)).getDouble("income"), 0.001);
    }

    @Test
    public void newOrderPushedAfterJoin() throws Exception {
        StubSession.login("13800000001", "123456");
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        WebSocketClient ws = new WebSocketClient();
        ws.setMessageCallback(got::add);
        // Connects with the merchant id and token stored by the login, so the backend's join reply
        // and pushes are for M1001.
        ws.connect(System.getProperty("quarezo.ws.url"), api.getMerchantId(), api.getToken());
        try {
            // The first message must be the join acknowledgement. A poll that times out returns
            // null, and the test then fails with an exception.
            assertTrue(got.poll(10, TimeUnit.SECONDS).contains("\"joined\""));
            // Placing an order for M1001 through the backend should push exactly that order to
            // this connected client.
            JSONObject placed = backend.placeOrder("M1001", "擦玻璃", 90, "新顾客", "13900000099", "文二路1号");
            JSONObject push = new JSONObject(got.poll(10, TimeUnit.SECONDS));
            assertEquals("new-order", push.getString("type"));
            assertEquals(placed.getString("orderId"), push.getJSONObject("order").getString("orderId"));
        } finally {
            // Stopping in finally ends the client even when an assertion fails.
            ws.stop();
        }
    }
}
