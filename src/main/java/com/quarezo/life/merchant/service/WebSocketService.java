/*
 * Foreground service that holds the app's single WebSocket connection and turns server pushes into
 * in-app broadcasts, system notifications and launcher badges. onStartCommand posts the ongoing
 * status notification, then connectWebSocket replaces any existing client with a new one, or stops
 * the service when TokenManager lacks a token or merchant ID. Each incoming text is broadcast raw
 * under ACTION_WS_MESSAGE, then handleIncomingMessage dispatches on its "type" to order or chat
 * handling. The client lives in a static field, so activities use sendViaWs and isWsConnected
 * without binding; onDestroy stops and clears it.
 */
package com.quarezo.life.merchant.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.app.QuarezoApp;
import com.quarezo.life.merchant.network.WebSocketClient;
import com.quarezo.life.merchant.ui.MainActivity;
import com.quarezo.life.merchant.ui.message.ChatActivity;
import com.quarezo.life.merchant.util.AudioPlayer;
import com.quarezo.life.merchant.util.TokenManager;

import org.json.JSONObject;

/**
 * WebSocket 保活服务（前台服务）
 * 启动后显示常驻通知，保持 App 进程存活，WebSocket 长连接不中断
 */
public class WebSocketService extends Service {
    private static final String TAG = "WebSocketService";

    public static final String MSG_CHANNEL_ID = "quarezo_msg_channel_v2";   // 聊天消息通知（高优先级 + IMPORTANCE_HIGH）
    public static final String ORDER_CHANNEL_ID = "quarezo_order_channel_v3"; // 订单通知（独立渠道，IMPORTANCE_HIGH）
    public static final String CHANNEL_ID = "quarezo_ws_channel";           // WebSocket 连接状态通知（低优先级）
    private static final int CHANNEL_VERSION = 3;
    private static final int NOTIFICATION_ID = 1001;
    /**
     * A masked timestamp from 0 to 4095 is added to each base, so message IDs fall in 2000–6095
     * and order IDs in 3000–7095.
     */
    private static final int MSG_NOTIFICATION_BASE = 2000;
    private static final int ORDER_NOTIFICATION_BASE = 3000;

    /** 收到 WebSocket 消息时广播 */
    public static final String ACTION_WS_MESSAGE = "com.quarezo.life.merchant.WS_MESSAGE";
    /** WebSocket 连接成功时广播 */
    public static final String ACTION_WS_CONNECTED = "com.quarezo.life.merchant.WS_CONNECTED";
    /** WebSocket 连接断开时广播 */
    public static final String ACTION_WS_DISCONNECTED = "com.quarezo.life.merchant.WS_DISCONNECTED";
    /** 消息数量变化时广播（角标更新） */
    public static final String ACTION_BADGE_UPDATE = "com.quarezo.life.merchant.BADGE_UPDATE";
    /** 收到新订单时广播（订单角标更新） */
    public static final String ACTION_ORDER_BADGE = "com.quarezo.life.merchant.ORDER_BADGE";
    /** 新订单或订单变更时广播 */
    public static final String ACTION_ORDER_UPDATE = "com.quarezo.life.merchant.ORDER_UPDATE";

    /** 消息广播中的 extra key */
    public static final String EXTRA_MESSAGE = "ws_message";

    /**
     * Static so the static helpers can reach it. Only connectWebSocket assigns it, and onDestroy
     * clears it.
     */
    private static WebSocketClient wsClient;
    private TokenManager tokenManager;

    /**
     * 通过 WebSocket 发送消息（供 Activity 调用）
     */
    public static void sendViaWs(String text) {
        // With no client, or a disconnected one, the text is dropped without any error. Callers
        // can check isWsConnected first.
        if (wsClient != null && wsClient.isConnected()) {
            wsClient.send(text);
        }
    }

    /**
     * 检查 WebSocket 是否已连接
     */
    public static boolean isWsConnected() {
        return wsClient != null && wsClient.isConnected();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "WebSocketService 创建");
        createNotificationChannel();
        tokenManager = new TokenManager(this);
        deleteLegacyChannel();
    }

    /**
     * 删除旧版通知渠道
     */
    private void deleteLegacyChannel() {
        NotificationManager nm = getSystemService(NotificationManager.class);
        if (nm != null) {
            // Deletes "quarezo_order_channel" if it exists, leaving ORDER_CHANNEL_ID for orders.
            // getNotificationChannel returns null when the channel is absent, so later calls do
            // nothing.
            for (String id : new String[]{"quarezo_order_channel"}) {
                NotificationChannel ch = nm.getNotificationChannel(id);
                if (ch != null) {
                    nm.deleteNotificationChannel(id);
                    Log.i(TAG, "已删除旧通知频道: " + id);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "WebSocketService onStartCommand");

        // tokenManager is set in onCreate, which runs before onStartCommand. An absent or empty
        // platform name falls back to the app_name resource.
        String appName = tokenManager != null ? tokenManager.getPlatformName() : null;
        if (appName == null || appName.isEmpty()) appName = getString(R.string.app_name);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(appName)
                .setContentText("已启动")
                .setSmallIcon(R.drawable.ic_notification)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build();

        // The foreground notification is posted before connecting, and it is posted even when
        // connectWebSocket then finds no login and stops the service.
        startForeground(NOTIFICATION_ID, notification);

        // 启动 WebSocket 连接
        connectWebSocket();

        // START_STICKY asks the system to recreate the service after it is killed. The restart
        // calls onStartCommand again, which reconnects; the intent is never read, so a null one is
        // fine.
        return START_STICKY;
    }

    /**
     * 建立 WebSocket 长连接
     */
    private void connectWebSocket() {
        String token = tokenManager.getToken();
        String merchantId = tokenManager.getMerchantId();

        // Without both a token and a merchant ID the connection cannot authenticate, so the
        // service stops itself instead of connecting.
        if (token == null || token.isEmpty() || merchantId == null || merchantId.isEmpty()) {
            Log.w(TAG, "未登录，跳过 WebSocket 连接");
            stopSelf();
            return;
        }

        // 如果已有连接则先断开
        if (wsClient != null) {
            // The previous client is stopped first, so repeated start commands do not leave an
            // older connection running beside the new one.
            wsClient.stop();
        }

        wsClient = new WebSocketClient();
        // Runs for every text frame. The raw text is broadcast before parsing, so activities also
        // receive non-JSON frames that handleIncomingMessage ignores.
        wsClient.setMessageCallback(text -> {
            Log.d(TAG, "收到消息: " + text);

            // 广播给 Activity
            Intent broadcast = new Intent(ACTION_WS_MESSAGE);
            broadcast.putExtra(EXTRA_MESSAGE, text);
            broadcastInApp(broadcast);

            // 根据消息类型处理
            handleIncomingMessage(text);
        });
        wsClient.setStateCallback(new WebSocketClient.StateCallback() {
            @Override
            public void onConnected() {
                Log.i(TAG, "WebSocket 已连接");
                broadcastInApp(new Intent(ACTION_WS_CONNECTED));
            }

            @Override
            public void onDisconnected() {
                Log.w(TAG, "WebSocket 已断开");
                broadcastInApp(new Intent(ACTION_WS_DISCONNECTED));
            }

            // Errors are only logged, with no broadcast; listeners learn of a lost connection only
            // through onDisconnected.
            @Override
            public void onError(String error) {
                Log.e(TAG, "WebSocket 错误: " + error);
            }
        });
        wsClient.connect(QuarezoApp.wsUrl(), merchantId, token);
    }

    /**
     * 处理接收到的消息，更新角标并广播
     */
    private void handleIncomingMessage(String text) {
        // The catch covers more than parse errors: any exception from broadcasting, notifying or
        // the sound player is also dropped without a log.
        try {
            JSONObject msg = new JSONObject(text);
            // A missing type becomes "", which matches no branch, so such a frame is only seen
            // through the raw broadcast.
            String type = msg.optString("type", "");

            // A new order sends two broadcasts, posts a notification and plays a sound. The stored
            // chat badge count is not changed here.
            if ("new-order".equals(type)) {
                // 新订单通知 → 发送系统通知 + 广播给 MainActivity
                broadcastInApp(new Intent(ACTION_ORDER_UPDATE));
                broadcastInApp(new Intent(ACTION_ORDER_BADGE));
                showOrderNotification(msg);

                // 播放新订单提示音
                AudioPlayer.playNewOrderSound(this);
            } else if ("order_update".equals(type)) {
                // 订单变更
                broadcastInApp(new Intent(ACTION_ORDER_UPDATE));
            } else if ("message".equals(type)) {
                // 聊天消息 → 角标 +1 + 发送系统通知
                tokenManager.incrementBadge();
                // incrementBadge runs before this broadcast and before showMessageNotification.
                // Receivers reading the count then see the new value, and the notification number
                // includes this message.
                broadcastInApp(new Intent(ACTION_BADGE_UPDATE));
                String fromName = msg.optString("fromName", "客服");
                String content = msg.optString("content", "");
                showMessageNotification(fromName, content);
            }
        } catch (Exception e) {
            // 非 JSON 消息忽略
        }
    }

    /**
     * 仅向本应用内的接收者发送广播
     */
    private void broadcastInApp(Intent intent) {
        // setPackage limits delivery to receivers inside this app's package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * 发送消息系统通知（显示在通知栏，同时包含系统角标数）
     */
    private void showMessageNotification(String sender, String content) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.putExtra("isAdminChat", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Opens ChatActivity with isAdminChat=true. Request code 0 with FLAG_UPDATE_CURRENT means
        // every message notification shares one PendingIntent, whose extras are replaced by the
        // latest post.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 系统角标数（至少为 1）
        int totalUnread = getTotalUnread();

        // setNumber gets getTotalUnread(). For example, once incrementBadge has raised the stored
        // count to 3, the number shown is 4.
        Notification notification = new NotificationCompat.Builder(this, MSG_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(sender)
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setNumber(totalUnread)
                .build();

        // Adds the low 12 bits of the current time (0–4095) to the base, so message notifications
        // stack instead of replacing each other. For example, low bits of 0x123 (291) give ID
        // 2291.
        int notifId = MSG_NOTIFICATION_BASE + (int) (System.currentTimeMillis() & 0xFFF);
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.notify(notifId, notification);
            updateLauncherBadge(nm, totalUnread);
        }
    }

    /**
     * 发送订单新通知（显示在通知栏）
     */
    private void showOrderNotification(JSONObject msg) {
        // Title and content come from the nested "message" object. A missing object, or missing
        // keys inside it, fall back to the defaults.
        JSONObject msgObj = msg.optJSONObject("message");
        String title = "新订单";
        String content = "你有新的订单请及时处理";
        if (msgObj != null) {
            title = msgObj.optString("title", "新订单");
            content = msgObj.optString("content", "你有新的订单请及时处理");
        }

        Intent intent = new Intent(this, MainActivity.class);
        // Tapping opens MainActivity. setFlags replaces any existing flags on the intent rather
        // than adding to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 系统角标数（至少为 1）
        int totalUnread = getTotalUnread();

        Notification notification = new NotificationCompat.Builder(this, ORDER_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setNumber(totalUnread)
                .build();

        // Same masking as the message IDs but offset from 3000, so order IDs run from 3000 to
        // 7095.
        int orderNotifId = ORDER_NOTIFICATION_BASE + (int) (System.currentTimeMillis() & 0xFFF);
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.notify(orderNotifId, notification);
            updateLauncherBadge(nm, totalUnread);
        }
    }

    /**
     * Android fixes a channel's importance and sound once its ID exists. Changing those settings
     * therefore takes effect only under a new channel ID.
     */
    private void createNotificationChannel() {
        // WebSocket 连接状态频道（低优先级）
        NotificationChannel wsChannel = new NotificationChannel(
                CHANNEL_ID, "连接状态", NotificationManager.IMPORTANCE_MIN);
        wsChannel.setDescription("WebSocket 连接状态");

        // 聊天消息频道（高优先级）
        NotificationChannel msgChannel = new NotificationChannel(
                MSG_CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_HIGH);
        msgChannel.setDescription("客服聊天消息提醒");
        msgChannel.enableVibration(true);
        msgChannel.setSound(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI,
                new android.media.AudioAttributes.Builder()
                        .setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION)
                        .build());

        // 订单通知频道（高优先级 + 系统默认声音）
        NotificationChannel orderChannel = new NotificationChannel(
                ORDER_CHANNEL_ID, "订单通知", NotificationManager.IMPORTANCE_HIGH);
        orderChannel.setDescription("新订单提醒");
        orderChannel.enableVibration(true);
        orderChannel.setSound(android.provider.Settings.System.DEFAULT_NOTIFICATION_URI,
                new android.media.AudioAttributes.Builder()
                        .setUsage(android.media.AudioAttributes.USAGE_NOTIFICATION)
                        .build());

        NotificationManager manager = getSystemService(NotificationManager.class);
        if (manager != null) {
            manager.createNotificationChannel(wsChannel);
            manager.createNotificationChannel(msgChannel);
            manager.createNotificationChannel(orderChannel);
        }
    }

    /**
     * 计算角标总数 = 聊天未读数 + 1，至少为 1
     */
    private int getTotalUnread() {
        // Returns 0 only when tokenManager is unset; otherwise it returns at least 1. A stored
        // count of 0 gives 1, 5 gives 6, and a negative count such as -3 gives 1.
        if (tokenManager == null) return 0;
        int chatUnread = tokenManager.getBadgeCount();
        return Math.max(1, chatUnread + 1);
    }

    /**
     * 更新桌面图标角标数字（华为/荣耀、小米）
     *   1. 华为/荣耀：反射调用 setBadgeNumber 后发送专属 badge 通知
     *   2. 小米：通知携带 EXTRA_NOTIFICATION_COUNT extra
     */
    private void updateLauncherBadge(NotificationManager nm, int count) {
        // Each branch posts its own tagged notification with ID 0, so a later call replaces the
        // earlier badge notification for that tag instead of adding one. The outer catch covers
        // the second branch; the first has its own.
        try {
            if (isHuawei() || isHonor()) {
                // 华为/荣耀角标：发送一条专属 badge 通知
                try {
                    // This branch continues only when getSystemService("appops") returns non-null.
                    // The badge notification uses the low-importance CHANNEL_ID and is marked
                    // ongoing.
                    Object appOps = getSystemService("appops");
                    if (appOps != null) {
                        Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                                .setSmallIcon(android.R.drawable.ic_dialog_info)
                                .setContentTitle("")
                                .setContentText("")
                                .setPriority(NotificationCompat.PRIORITY_MIN)
                                .setOngoing(true)
                                .setNumber(count);

                        // setBadgeNumber is looked up by reflection. If Notification has no such
                        // method, NoSuchMethodException skips the notify below and is ignored.
                        Notification badgeNotification = builder.build();
                        // 反射调 setBadgeNumber (华为 API)
                        badgeNotification.getClass().getMethod("setBadgeNumber", int.class)
                                .invoke(badgeNotification, count);

                        nm.notify("badge_huawei", 0, badgeNotification);
                    }
                } catch (Exception ignore) {
                    // 华为专属方法不可用时忽略
                }
            }

            // Independent of the first branch. Here the count goes both to setNumber and to the
            // integer extra "EXTRA_NOTIFICATION_COUNT" on the built notification.
            if (isXiaomi()) {
                // 小米角标：发送带小米私有 extra 的通知
                Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setSmallIcon(android.R.drawable.ic_dialog_info)
                        .setContentTitle("")
                        .setContentText("")
                        .setPriority(NotificationCompat.PRIORITY_MIN)
                        .setOngoing(true)
                        .setNumber(count)
                        .build();

                // 小米私有 extra
                notification.extras.putInt("EXTRA_NOTIFICATION_COUNT", count);
                nm.notify("badge_xiaomi", 0, notification);
            }
        } catch (Exception e) {
            Log.w(TAG, "更新桌面角标失败", e);
        }
    }

    private boolean isHuawei() {
        // Case-insensitive substring match on BRAND or MANUFACTURER, so a BRAND of "HUAWEI"
        // matches.
        String brand = Build.BRAND.toLowerCase();
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        return brand.contains("huawei") || manufacturer.contains("huawei");
    }

    private boolean isHonor() {
        String brand = Build.BRAND.toLowerCase();
        // Checks only BRAND, unlike isHuawei and isXiaomi, which also accept MANUFACTURER.
        return brand.contains("honor");
    }

    private boolean isXiaomi() {
        String brand = Build.BRAND.toLowerCase();
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        return brand.contains("xiaomi") || manufacturer.contains("xiaomi");
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "WebSocketService 销毁");
        // Stops and clears the static client, so once the service is gone isWsConnected reports
        // false and sendViaWs drops text.
        if (wsClient != null) {
            wsClient.stop();
            wsClient = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; other components reach the connection through the static
        // helpers.
        return null;
    }
}
