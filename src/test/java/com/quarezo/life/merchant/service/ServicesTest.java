/*
 * Tests the WebSocket service, the WebSocket client's reconnect behaviour and the push service
 * against the stub backend, logging in before each test. Results are observed through Robolectric
 * shadows: broadcast intents, posted notifications and media players created for the alert sound.
 * Backend calls such as placeOrder and adminMessage make the server push events, while waitFor
 * pumps the main looper.
 */
package com.quarezo.life.merchant.service;

import static com.quarezo.life.merchant.StubSession.await;
import static com.quarezo.life.merchant.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import com.huawei.hms.push.RemoteMessage;
import com.quarezo.life.merchant.StubSession;
import com.quarezo.life.merchant.network.ApiService;
import com.quarezo.life.merchant.network.WebSocketClient;
import com.quarezo.life.merchant.util.TokenManager;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.MerchantBackend;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private static MerchantBackend backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass public static void up() throws Exception { backend = StubSession.start(); }
    @AfterClass public static void down() throws Exception { backend.stop(); }

    @Before public void login() throws Exception { StubSession.login("13800000001", "123456"); }

    /**
     * Counts broadcasts with the given action, optionally only those whose message extra contains
     * the text. For example, sent(ACTION_WS_MESSAGE, "joined") counts join acknowledgements. It
     * counts every broadcast recorded so far, so expected counts are running totals.
     */
    private int sent(String action, String containing) {
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        int n = 0;
        for (int i = 0; i < all.size(); i++) {
            Intent in = all.get(i);
            String ws = in.getStringExtra(WebSocketService.EXTRA_MESSAGE);
            // When containing is null the extra is ignored; otherwise a broadcast with no extra
            // does not count.
            if (action.equals(in.getAction()) && (containing == null || ws != null && ws.contains(containing))) n++;
        }
        return n;
    }

    private Notification posted(String title) {
        // Returns the first posted notification with exactly this title, or null.
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (title.equals(n.extras.getString(Notification.EXTRA_TITLE))) return n;
        }
        return null;
    }

    private static String text(Notification n) {
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void newOrderOrderUpdateAndAdminMessageArriveLive() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each shadow player, so the test can see the alert sound start.
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(s));
        // The media player shadow needs info registered for a data source before it can play it.
        // Here the default notification sound gets an 800 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(800, 0));
        // Creating the service and delivering start id 1 connects it, and the wait ends once its
        // join acknowledgement is broadcast.
        ServiceController<WebSocketService> sc = Robolectric.buildService(WebSocketService.class).create().startCommand(0, 1);
        waitFor(() -> sent(WebSocketService.ACTION_WS_MESSAGE, "joined") == 1);

        JSONObject order = backend.placeOrder("M1001", "深度保洁", 188, "李女士", "13900000009", "幸福路1号");
        // One new order should both send an order-badge broadcast and post a notification.
        waitFor(() -> sent(WebSocketService.ACTION_ORDER_BADGE, null) == 1 && posted("新订单") != null);
        assertEquals("李女士 下单：深度保洁 ¥188.0", text(posted("新订单")));
        // The alert sound counts as played once the first created player reaches STARTED.
        waitFor(() -> !players.isEmpty() && players.get(0).getState() == ShadowMediaPlayer.State.STARTED);

        await(cb -> ApiService.getInstance().acceptOrder(order.optString("orderId"), cb));
        // The running total of order-update broadcasts must reach 2 once the accept is pushed.
        waitFor(() -> sent(WebSocketService.ACTION_ORDER_UPDATE, null) == 2);

        backend.adminMessage("M1001", "明天上午有空吗");
        // An admin message should raise the stored unread count to 1 and post a notification.
        waitFor(() -> new TokenManager(app).getBadgeCount() == 1 && posted("客服") != null);
        assertEquals(1, sent(WebSocketService.ACTION_BADGE_UPDATE, null));
        assertEquals("明天上午有空吗", text(posted("客服")));
        sc.destroy();
    }

    @Test
    public void restartedServiceLeavesOneConnection() throws Exception {
        ServiceController<WebSocketService> sc = Robolectric.buildService(WebSocketService.class).create().startCommand(0, 1);
        waitFor(() -> sent(WebSocketService.ACTION_WS_MESSAGE, "joined") == 1);
        // A second start command on the same service leads to a second join acknowledgement.
        sc.startCommand(0, 2);
        waitFor(() -> sent(WebSocketService.ACTION_WS_MESSAGE, "joined") == 2);
        // Waiting past the reconnect delay gives a replaced connection time to reconnect, which
        // would raise the join count to 3.
        Thread.sleep(6000);   // 断线后 5 秒重连：被换下的连接不该再连回来
        assertEquals(2, sent(WebSocketService.ACTION_WS_MESSAGE, "joined"));
        sc.destroy();
    }

    /**
     * Builds a client that only records errors, so tests can count connection failures.
     */
    private static WebSocketClient failing(List<String> errors) {
        WebSocketClient c = new WebSocketClient();
        c.setStateCallback(new WebSocketClient.StateCallback() {
            @Override public void onConnected() {}
            @Override public void onDisconnected() {}
            @Override public void onError(String error) { errors.add(error); }
        });
        return c;
    }

    @Test
    public void stoppedOrMisaddressedClientDoesNotReconnect() throws Exception {
        int closedPort;
        // Opening and closing a server socket yields a port that is very likely not listening, so
        // connecting to it is refused.
        try (ServerSocket s = new ServerSocket(0)) { closedPort = s.getLocalPort(); }
        List<String> refused = new CopyOnWriteArrayList<>(), badScheme = new CopyOnWriteArrayList<>();
        WebSocketClient a = failing(refused), b = failing(badScheme);
        a.connect("ws://127.0.0.1:" + closedPort + "/ws", "M1001", "t");
        // An http URL is refused by the client itself, with a message naming the URL.
        b.connect("http://127.0.0.1:" + backend.wsPort + "/ws", "M1001", "t");
        // Each client must report exactly one error before the test goes on.
        waitFor(() -> refused.size() == 1 && badScheme.size() == 1);
        a.stop();   // 在 5 秒重连等待里停下
        // Sleeping past the reconnect delay shows that neither client retries: each error list
        // still holds a single entry.
        Thread.sleep(6000);
        assertEquals(1, refused.size());
        assertEquals(List.of("不支持的协议: http://127.0.0.1:" + backend.wsPort + "/ws"), badScheme);
    }

    @Test
    public void pushTokenIsRegisteredAndPushMessageIsShown() throws Exception {
        HmsPushService s = Robolectric.buildService(HmsPushService.class).create().get();
        // The new push token should reach the backend for the logged-in merchant, where the test
        // reads it back.
        s.onNewToken("hms-token-42");
        waitFor(() -> "hms-token-42".equals(backend.pushToken("M1001")));

        // The payload is a JSON string carrying type, title and body. The title and body become
        // the notification, which is expected on the new-message channel.
        s.onMessageReceived(new RemoteMessage("{\"type\":\"new_message\",\"title\":\"客服回复\",\"body\":\"已为您处理\"}"));
        Notification n = posted("客服回复");
        assertNotNull(n);
        assertEquals("已为您处理", text(n));
        assertEquals("new_message_channel", n.getChannelId());
    }
}
