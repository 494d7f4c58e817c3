/*
 * Keeps one client WebSocket connection open over a raw socket and feeds text messages to
 * callbacks. connect() stores the URL and credentials and queues doConnect on a single-thread
 * executor. doConnect parses the URL, opens a plain or TLS socket, performs the HTTP upgrade,
 * sends a JSON join, starts a ping thread, then blocks in readLoop decoding frames. Text frames go
 * to handleMessage, which answers JSON pings itself and forwards everything else. When the loop
 * ends or throws, the finally block clears state, reports the disconnect and, unless stopped,
 * queues another doConnect. The running and connected flags are shared between the executor
 * thread, the ping thread and external callers, and writes are serialized on the instance lock.
 */
package com.quarezo.life.merchant.network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Base64;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLSocketFactory;

/**
 * 简单 WebSocket 客户端（纯 Java Socket 实现）
 * 协议：RFC 6455 基础帧格式（TEXT 帧）
 * 支持 ws://（默认端口 80）和 wss://（默认端口 443）
 */
public class WebSocketClient {

    private static final String TAG = "WebSocketClient";
    /**
     * The 45-second server-ping timeout is only checked once per sleep, so a silent server is
     * dropped roughly 45 to 53 seconds after its last ping.
     */
    private static final int PING_INTERVAL_MS = 8000;   // 每 8 秒发送一次 JSON 心跳保活
    /**
     * This wait runs on the executor thread itself, so a connect() issued during it queues behind
     * the wait.
     */
    private static final int RECONNECT_DELAY_MS = 5000; // 断线后 5 秒重连
    /**
     * Caps the handshake response and sets the payload chunk size and initial buffer capacity.
     */
    private static final int READ_BUF_SIZE = 4096;

    public interface MessageCallback {
        void onMessage(String message);
    }

    public interface StateCallback {
        void onConnected();
        void onDisconnected();
        void onError(String error);
    }

    private String wsUrl;
    private String merchantId;
    private String token;

    private Socket socket;
    private InputStream inputStream;
    private OutputStream outputStream;

    private MessageCallback messageCallback;
    private StateCallback stateCallback;

    /**
     * running is the read loop's exit flag; connected becomes true only after a 101 response, and
     * send refuses to write until then.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final AtomicBoolean connected = new AtomicBoolean(false);
    /**
     * Cleared by stop() and by an unsupported scheme, which are the only paths that end
     * reconnecting.
     */
    private volatile boolean shouldReconnect = true;

    /**
     * A single thread, so every connect and reconnect attempt runs strictly one after another.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private Thread readThread;

    // 心跳监听：记录最后一次收到服务端 ping 的时间，超时则断开重连
    private volatile long lastServerPingTime = 0;

    public void setMessageCallback(MessageCallback cb) { this.messageCallback = cb; }
    public void setStateCallback(StateCallback cb) { this.stateCallback = cb; }

    public boolean isConnected() { return connected.get(); }

    /**
     * 连接 WebSocket
     * @param url    ws:// 或 wss:// URL（如 ws://192.168.1.10:3000/ws）
     * @param merchantId 商户 ID
     * @param token  token
     */
    public void connect(String url, String merchantId, String token) {
        // A queued reconnect reads these fields when it runs, so it uses the most recently
        // supplied values.
        this.wsUrl = url;
        this.merchantId = merchantId;
        this.token = token;
        this.shouldReconnect = true;
        executor.execute(this::doConnect);
    }

    private void doConnect() {
        if (running.get()) return;
        running.set(true);
        try {
            // 解析 URL
            String rawUrl = wsUrl;
            boolean isSecure = false;
            String hostPart;
            int port;
            String path;

            if (rawUrl.startsWith("wss://")) {
                isSecure = true;
                rawUrl = rawUrl.substring(6);
            } else if (rawUrl.startsWith("ws://")) {
                rawUrl = rawUrl.substring(5);
            } else {
                // Returning here still runs the finally block, so onDisconnected fires after
                // onError, but no reconnect follows.
                notifyError("不支持的协议: " + wsUrl);
                // 地址本身有误，重连也不会成功
                shouldReconnect = false;
                return;
            }

            int slashIdx = rawUrl.indexOf('/');
            hostPart = slashIdx >= 0 ? rawUrl.substring(0, slashIdx) : rawUrl;
            path = slashIdx >= 0 ? rawUrl.substring(slashIdx) : "/ws";

            int colonIdx = hostPart.indexOf(':');
            String host;
            if (colonIdx >= 0) {
                host = hostPart.substring(0, colonIdx);
                // A non-numeric port throws NumberFormatException, which the outer catch reports,
                // and a reconnect is then scheduled.
                port = Integer.parseInt(hostPart.substring(colonIdx + 1));
            } else {
                host = hostPart;
                port = isSecure ? 443 : 80;
            }

            Log.i(TAG, "正在连接 WebSocket: " + host + ":" + port + path + " (ssl=" + isSecure + ")");

            // 创建 Socket
            if (isSecure) {
                SSLSocketFactory sslFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                socket = sslFactory.createSocket(host, port);
            } else {
                socket = new Socket(host, port);
            }

            inputStream = socket.getInputStream();
            outputStream = socket.getOutputStream();

            // WebSocket 握手
            String key = generateKey();
            // The trailing empty element plus the extra CRLF produce the blank line that ends the
            // headers. The Host header always carries the port.
            String handshake = String.join("\r\n",
                    "GET " + path + " HTTP/1.1",
                    "Host: " + host + ":" + port,
                    "Upgrade: websocket",
                    "Connection: Upgrade",
                    "Sec-WebSocket-Key: " + key,
                    "Sec-WebSocket-Version: 13",
                    ""
            ) + "\r\n";

            outputStream.write(handshake.getBytes("UTF-8"));
            outputStream.flush();

            // 读取握手响应（简单检查 101 Switching Protocols）；逐字节读到空行为止，
            // 紧跟在响应后的首帧留在流里给 readLoop
            byte[] respBuf = new byte[READ_BUF_SIZE];
            int len = 0;
            // After each byte it checks whether the last four bytes are CR LF CR LF. It stops at
            // that point, at end of stream, or at 4096 bytes.
            for (int b; len < respBuf.length && (b = inputStream.read()) >= 0; ) {
                respBuf[len++] = (byte) b;
                if (len >= 4 && respBuf[len - 4] == '\r' && respBuf[len - 3] == '\n'
                        && respBuf[len - 2] == '\r' && respBuf[len - 1] == '\n') break;
            }
            if (len > 0) {
                String resp = new String(respBuf, 0, len, "UTF-8");
                // Success depends only on this status text appearing in the header block; no other
                // response header is examined.
                if (!resp.contains("101 Switching Protocols")) {
                    notifyError("握手失败: " + resp.substring(0, Math.min(resp.length(), 100)));
                    cleanup();
                    return;
                }
            } else {
                notifyError("握手响应为空");
                cleanup();
                return;
            }

            // Must precede the join below, because send drops messages while connected is false.
            connected.set(true);
            notifyConnected();

            // 发送 join
            send("{\"type\":\"join\",\"role\":\"merchant\",\"merchantId\":\""
                    + escapeJson(merchantId) + "\",\"token\":\"" + escapeJson(token) + "\"}");

            // 初始化心跳时间
            lastServerPingTime = System.currentTimeMillis();
            // 启动心跳定时器
            startPingTimer();

            // 读取消息循环
            readLoop();

            // Reached when readLoop returns normally: end of stream, a close frame, or running
            // cleared by stop() or disconnect().
            Log.w(TAG, "WebSocket 连接已断开");
        } catch (Exception e) {
            Log.e(TAG, "连接异常: " + e.getMessage());
            notifyError("连接异常: " + e.getMessage());
        } finally {
            // Flags are cleared first so the ping thread and send stop, then the socket is closed,
            // the callback runs, and the retry is scheduled.
            connected.set(false);
            running.set(false);
            cleanup();
            notifyDisconnected();
            if (shouldReconnect) {
                scheduleReconnect();
            }
        }
    }

    private void readLoop() throws IOException {
        while (running.get() && socket != null && !socket.isClosed()) {
            // 读取帧头
            int b1 = inputStream.read(); // FIN + opcode
            if (b1 < 0) break;
            // Only the low four bits are used; FIN is ignored, so continuation frames (opcode 0)
            // fall to the default branch.
            int opcode = b1 & 0x0F;

            int b2 = inputStream.read();
            if (b2 < 0) break;
            boolean masked = (b2 & 0x80) != 0;
            long payloadLen = b2 & 0x7F;

            if (payloadLen == 126) {
                // Example: bytes 0x01 0x2C give a length of 300, read big-endian.
                payloadLen = ((inputStream.read() & 0xFF) << 8) | (inputStream.read() & 0xFF);
            } else if (payloadLen == 127) {
                // Eight big-endian bytes fill a long; a value with the top bit set comes out
                // negative and is rejected below.
                payloadLen = 0;
                for (int i = 0; i < 8; i++) {
                    payloadLen = (payloadLen << 8) | (inputStream.read() & 0xFF);
                }
            }

            // 读取掩码 key（正常不会有，但以防万一）
            byte[] mask = null;
            if (masked) {
                mask = new byte[4];
                // A short read of the key ends the loop, the same as end of stream.
                if (inputStream.read(mask) < 4) break;
            }

            // 读取 payload
            if (payloadLen < 0 || payloadLen > Integer.MAX_VALUE - 8) {
                throw new IOException("帧长度无效: " + payloadLen);
            }
            ByteArrayOutputStream payloadBuf =
                    new ByteArrayOutputStream((int) Math.min(payloadLen, READ_BUF_SIZE));
            byte[] chunk = new byte[READ_BUF_SIZE];
            long totalRead = 0;
            while (totalRead < payloadLen) {
                int read = inputStream.read(chunk, 0, (int) Math.min(chunk.length, payloadLen - totalRead));
                // On end of stream mid-payload, the partial payload is still dispatched below.
                if (read < 0) break;
                payloadBuf.write(chunk, 0, read);
                totalRead += read;
            }
            byte[] payload = payloadBuf.toByteArray();

            if (masked && mask != null) {
                for (int i = 0; i < payload.length; i++) {
                    // Each byte is XORed with the key byte at its index modulo 4.
                    payload[i] ^= mask[i % 4];
                }
            }

            switch (opcode) {
                case 0x1: { // text
                    String text = new String(payload, "UTF-8");
                    handleMessage(text);
                    break;
                }
                case 0x8: // close
                    Log.i(TAG, "服务端关闭连接");
                    // No close frame is sent back; clearing running makes the outer loop exit.
                    running.set(false);
                    break;
                case 0x9: // ping
                    // Replies with an empty pong; any ping payload is not echoed.
                    sendPongFrame();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the executor thread, so a slow message callback holds up reading the next frame.
     */
    private void handleMessage(String text) {
        if (text == null || text.isEmpty()) return;
        try {
            // 检测服务端 ping（{"type":"ping"}），立即回复 pong
            if (text.contains("\"type\":\"ping\"") || text.contains("\"type\": \"ping\"")) {
                lastServerPingTime = System.currentTimeMillis(); // 更新心跳时间
                Log.d(TAG, "收到服务端 ping，回复 pong");
                send("{\"type\":\"pong\"}");
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "处理 ping/pong 异常: " + e.getMessage());
        }
        // Ping messages have already returned above and never reach the callback.
        if (messageCallback != null) {
            messageCallback.onMessage(text);
        }
    }

    public void send(String text) {
        // Can be called from any thread; while disconnected the message is only logged and
        // dropped.
        if (!connected.get() || socket == null || socket.isClosed()) {
            Log.w(TAG, "未连接，无法发送");
            return;
        }
        try {
            byte[] payload = text.getBytes("UTF-8");
            // The read thread, the ping thread and callers all write here; the lock keeps their
            // frame bytes from interleaving.
            synchronized (this) {
                // 另一线程断开时 outputStream 会被置空，这里只用取到的这一个
                OutputStream out = outputStream;
                if (out == null) throw new IOException("连接已关闭");
                // 随机 mask key
                byte[] mask = new byte[4];
                // Client-to-server frames must be masked under RFC 6455.
                new Random().nextBytes(mask);

                // 构造 payload（带 mask）
                byte[] maskedPayload = new byte[payload.length];
                for (int i = 0; i < payload.length; i++) {
                    maskedPayload[i] = (byte) (payload[i] ^ mask[i % 4]);
                }

                // 写帧头 + 掩码
                out.write(0x81); // FIN + TEXT
                // Example: 100 bytes gives the single byte 0xE4; 300 bytes gives 0xFE, 0x01, 0x2C;
                // 65536 or more gives 0xFF followed by eight big-endian length bytes.
                if (payload.length < 126) {
                    out.write(0x80 | payload.length);
                } else if (payload.length < 65536) {
                    out.write(0x80 | 126);
                    out.write((payload.length >> 8) & 0xFF);
                    out.write(payload.length & 0xFF);
                } else {
                    out.write(0x80 | 127);
                    for (int i = 7; i >= 0; i--) {
                        out.write((int) (((long) payload.length >> (i * 8)) & 0xFF));
                    }
                }
                out.write(mask);
                out.write(maskedPayload);
                out.flush();
            }
        } catch (IOException e) {
            Log.e(TAG, "发送失败: " + e.getMessage());
            notifyError("发送失败");
            // Closing the socket makes the blocked read in readLoop throw, so the executor's
            // finally block takes over and schedules the reconnect.
            disconnect();
        }
    }

    /**
     * WebSocket 协议级 pong（opcode 0xA）
     */
    private void sendPongFrame() throws IOException {
        // Uses the same lock as send. 0x8A is FIN plus opcode 0xA, 0x80 sets the mask bit with
        // length 0, and a four-byte key follows.
        synchronized (this) {
            outputStream.write(0x8A); // FIN + PONG
            outputStream.write(0x80); // mask + len=0
            outputStream.write(new byte[4]); // mask key
            outputStream.flush();
        }
    }

    private void startPingTimer() {
        // 只为本次连接的 socket 心跳，重连后旧线程自行退出
        Socket own = socket;
        Thread pingThread = new Thread(() -> {
            while (running.get() && connected.get() && socket == own) {
                try {
                    Thread.sleep(PING_INTERVAL_MS);
                    // 检测超时（超过 45 秒未收到服务端 ping）
                    if (System.currentTimeMillis() - lastServerPingTime > 45000L) {
                        Log.w(TAG, "Pong 超时，断开重连");
                        disconnect();
                        break;
                    }
                    // 发送 JSON 心跳给服务端
                    try {
                        // send catches its own IOException, so this inner catch only sees runtime
                        // exceptions.
                        send("{\"type\":\"pong\"}");
                    } catch (Exception e) {
                        Log.e(TAG, "心跳 pong 发送失败: " + e.getMessage());
                    }
                } catch (InterruptedException e) {
                    break;
                }
            }
        }, "ws-ping-timer");
        // Daemon status lets the JVM exit without waiting for this thread.
        pingThread.setDaemon(true);
        pingThread.start();
    }

    private void scheduleReconnect() {
        try { Thread.sleep(RECONNECT_DELAY_MS); } catch (InterruptedException ignored) {}
        // 等待期间可能已 stop()；重连交给 executor 排队，不在本次 finally 里嵌套调用
        if (shouldReconnect && !connected.get() && wsUrl != null && merchantId != null && token != null) {
            Log.i(TAG, "尝试重连...");
            executor.execute(this::doConnect);
        }
    }

    public void stop() {
        // Unlike disconnect(), this clears shouldReconnect, so the connect thread's finally block
        // does not retry.
        shouldReconnect = false;
        running.set(false);
        connected.set(false);
        cleanup();
    }

    public void disconnect() {
        // Leaves shouldReconnect set, so the connect thread's finally block schedules a reconnect.
        running.set(false);
        connected.set(false);
        cleanup();
    }

    private void cleanup() {
        try {
            // Can be called from several threads; closing the socket is what unblocks a read in
            // progress.
            if (socket != null) socket.close();
        } catch (Exception ignored) {}
        socket = null;
        inputStream = null;
        outputStream = null;
    }

    private void notifyConnected() {
        // State callbacks run on whichever thread triggers them: the executor, the ping thread, or
        // a caller of send.
        if (stateCallback != null) stateCallback.onConnected();
    }

    private void notifyDisconnected() {
        if (stateCallback != null) stateCallback.onDisconnected();
    }

    private void notifyError(String msg) {
        if (stateCallback != null) stateCallback.onError(msg);
    }

    private static String generateKey() {
        byte[] key = new byte[16];
        // Sixteen random bytes encode to a 24-character Base64 key, the size the handshake
        // expects.
        new Random().nextBytes(key);
        return Base64.getEncoder().encodeToString(key);
    }

    private static String escapeJson(String s) {
        if (s == null) return "";
        // The backslash is replaced first so the backslashes added by later replacements are not
        // doubled. Example: a"b becomes a\"b. Other control characters pass through unchanged.
        return s.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t");
    }
}
