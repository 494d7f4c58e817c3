// 商家后端替身（stand-in）的 WebSocket 部分，供本地运行和测试使用（Java-WebSocket 实现）。
// 商家端连上 /ws 后发 join（merchantId + token），校验通过才登记；之后向该商家推送
// new-order、order_update、message，并每 20 秒发 {"type":"ping"}（WebSocketClient 45 秒收不到就重连）。
package backend;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.InvalidHandshakeException;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.HandshakeBuilder;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class LivePush extends WebSocketServer {

    private final MerchantBackend backend;
    private final Map<WebSocket, String> joined = new ConcurrentHashMap<>();   // 连接 -> merchantId
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService pinger = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ws-ping");
        t.setDaemon(true);
        return t;
    });
    private volatile Exception failed;

    LivePush(MerchantBackend backend, int port) {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), List.of(new Handshake()));
        this.backend = backend;
        setReuseAddr(true);
        setDaemon(true);
    }

    /** 启动并等到端口就绪，返回实际端口 */
    int begin() throws Exception {
        start();
        started.await();
        if (failed != null) throw failed;
        pinger.scheduleAtFixedRate(() -> {
            for (WebSocket c : joined.keySet()) if (c.isOpen()) c.send("{\"type\":\"ping\"}");
        }, 20, 20, TimeUnit.SECONDS);
        return getPort();
    }

    void end() throws InterruptedException {
        pinger.shutdownNow();
        stop(1000);
    }

    /** 推给该商家所有已 join 的连接 */
    void push(String merchantId, JSONObject msg) {
        for (Map.Entry<WebSocket, String> e : joined.entrySet()) {
            if (e.getValue().equals(merchantId) && e.getKey().isOpen()) e.getKey().send(msg.toString());
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        if (!handshake.getResourceDescriptor().startsWith("/ws")) conn.close(1008, "only /ws");
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JSONObject m;
        try {
            m = new JSONObject(text);
        } catch (Exception e) {
            return;   // 非 JSON 忽略
        }
        // 客户端的 {"type":"pong"} 心跳无需回应
        if (!"join".equals(m.optString("type"))) return;
        String merchantId = m.optString("merchantId");
        if (backend.joinable(merchantId, m.optString("token"))) {
            joined.put(conn, merchantId);
            conn.send(MerchantBackend.obj("type", "joined", "merchantId", merchantId).toString());
        } else {
            conn.send(MerchantBackend.obj("type", "error", "error", "token 无效").toString());
            conn.close(1008, "invalid token");
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        joined.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {   // 服务端本身出错（如端口被占）
            failed = ex;
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    /** WebSocketClient 只认状态行里的 "101 Switching Protocols"，Java-WebSocket 默认写的是别的短语 */
    private static class Handshake extends Draft_6455 {
        @Override
        public HandshakeBuilder postProcessHandshakeResponseAsServer(ClientHandshake request, ServerHandshakeBuilder response)
                throws InvalidHandshakeException {
            super.postProcessHandshakeResponseAsServer(request, response);
            response.setHttpStatusMessage("Switching Protocols");
            return response;
        }

        @Override
        public Draft copyInstance() {
            return new Handshake();
        }
    }
}
