/*
 * Receives HMS Push payloads and turns each one into a local notification, and keeps the push
 * token registered with the backend. onCreate sets up two high-importance channels and initializes
 * ApiService when it has no token. onMessageReceived parses the JSON data string and passes type,
 * title and body to showNotification, which picks the channel and ID from the type. onNewToken
 * first caches the token in TokenManager, then registers it over HTTP on a background thread, but
 * only when a merchant ID is stored.
 */
package com.quarezo.life.merchant.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.app.QuarezoApp;
import com.quarezo.life.merchant.network.ApiService;
import com.quarezo.life.merchant.util.TokenManager;

import org.json.JSONObject;

/**
 * 华为 HMS Push 推送服务
 */
public class HmsPushService extends HmsMessageService {

    private static final String TAG = "HmsPushService";
    private static final String CHANNEL_ID_WORK = "work_channel";
    private static final String CHANNEL_ID_MESSAGE = "new_message_channel";

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "HMS Push 服务已创建");
        createNotificationChannels();

        // 确保 ApiService 已初始化
        if (ApiService.getInstance().getToken() == null || ApiService.getInstance().getToken().isEmpty()) {
            // Runs init only when ApiService reports a null or empty token, using the application
            // context and the base URL from QuarezoApp. This gives the requestPost in onNewToken a
            // configured client.
            ApiService.getInstance().init(getApplicationContext(), QuarezoApp.apiBaseUrl());
        }
    }

    /**
     * Registering an ID that already exists updates only its name and description, so repeating
     * this in every onCreate leaves user-chosen channel settings in place.
     */
    private void createNotificationChannels() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // 工作事项通知渠道
        NotificationChannel workChannel = new NotificationChannel(
                CHANNEL_ID_WORK,
                "工作事项提醒",
                NotificationManager.IMPORTANCE_HIGH
        );
        workChannel.setDescription("新订单、订单取消等工作提醒");
        workChannel.enableVibration(true);
        workChannel.setShowBadge(true);
        nm.createNotificationChannel(workChannel);

        // 消息通知渠道
        NotificationChannel msgChannel = new NotificationChannel(
                CHANNEL_ID_MESSAGE,
                "消息通知",
                NotificationManager.IMPORTANCE_HIGH
        );
        msgChannel.setDescription("收到新消息时弹窗提醒");
        msgChannel.enableVibration(true);
        msgChannel.setShowBadge(true);
        nm.createNotificationChannel(msgChannel);

        Log.d(TAG, "通知渠道已创建");
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String dataStr = message.getData();
        Log.d(TAG, "收到 HMS Push 消息: " + dataStr);

        // 从 data payload 中提取标题和内容
        String type = null;
        String title = null;
        String body = null;

        // optString returns "" for absent keys, so a payload without "type" goes to the work
        // channel. Malformed JSON leaves all three values null and is only logged, so the defaults
        // below apply.
        if (dataStr != null && !dataStr.isEmpty()) {
            try {
                JSONObject json = new JSONObject(dataStr);
                type = json.optString("type");
                title = json.optString("title");
                body = json.optString("body");
            } catch (Exception e) {
                Log.w(TAG, "解析推送数据失败: " + e.getMessage());
            }
        }

        // 兜底：如果 data 中没有标题内容，使用默认值
        if (title == null || title.isEmpty()) title = "淘趣生活商家版";
        if (body == null || body.isEmpty()) body = "您有新的通知";

        showNotification(type, title, body);
    }

    /**
     * Only "new_message" goes to the message channel with ID 1002; every other type, including
     * null or "", goes to the work channel with ID 1001. Because the ID is fixed per channel, a
     * new push of the same kind replaces the one already shown.
     */
    private void showNotification(String type, String title, String body) {
        String channelId;
        int notificationId;

        if ("new_message".equals(type)) {
            channelId = CHANNEL_ID_MESSAGE;
            notificationId = 1002;
        } else {
            channelId = CHANNEL_ID_WORK;
            notificationId = 1001;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // 点击通知打开 App
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // getLaunchIntentForPackage returns null when the package has no launcher activity. In
        // that case the notification is posted without a tap action.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with the same launch intent yields the same PendingIntent each time.
            // Android 12 (S) and later require a mutability flag, so FLAG_IMMUTABLE is used there
            // and FLAG_UPDATE_CURRENT below it.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this, 0, intent,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                            ? PendingIntent.FLAG_IMMUTABLE
                            : PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        }

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.notify(notificationId, builder.build());
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "HMS Push Token: " + token);
        if (token == null || token.isEmpty()) {
            return;
        }

        // 缓存 Token 到本地（登录前获取的 Token 留待登录后注册）
        TokenManager tm = new TokenManager(this);
        // The token is cached before any network call, so it is kept under "cached_hms_token" even
        // when registration is skipped or fails.
        tm.saveString("cached_hms_token", token);

        // 主动发送 HTTP 到服务器注册 Token
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String merchantId = tm.getMerchantId();
                    if (merchantId == null || merchantId.isEmpty()) {
                        Log.w(TAG, "未登录，Token 已缓存，登录后将自动注册");
                        return;
                    }

                    JSONObject body = new JSONObject();
                    body.put("merchantId", merchantId);
                    body.put("hmsPushToken", token);

                    // The result is only logged through the callback; nothing here retries a
                    // failed registration.
                    ApiService.getInstance().requestPost("/api/hms-push/register-token", body,
                            new ApiService.ApiCallback() {
                                @Override
                                public void onSuccess(JSONObject json) {
                                    Log.i(TAG, "HMS Push Token 注册成功");
                                }
                                @Override
                                public void onError(String message) {
                                    Log.w(TAG, "HMS Push Token 注册失败: " + message);
                                }
                            });
                } catch (Exception e) {
                    // Catches a JSONException from put and anything thrown while issuing the
                    // request, so the thread ends with only a log line.
                    Log.w(TAG, "HMS Push Token 注册异常: " + e.getMessage());
                }
            }
        }).start();
    }
}
