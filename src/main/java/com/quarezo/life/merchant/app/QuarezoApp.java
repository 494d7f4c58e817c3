/*
 * Boots the app process by installing a crash handler that writes the last uncaught crash to a
 * file in internal storage, then starting the shared ApiService with the server address. When a
 * saved token exists, it passes that token to HttpClient and starts WebSocketService. It then
 * starts two background lookups that do not depend on each other. One fetches a push token from
 * HMS Core, caches it under "cached_hms_token" and registers it with the server when a merchant id
 * is known. The other fetches the platform name and caches it through TokenManager. LoginActivity
 * later reads both the crash file and the cached push token written here.
 */
package com.quarezo.life.merchant.app;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.quarezo.life.merchant.network.ApiService;
import com.quarezo.life.merchant.network.HttpClient;
import com.quarezo.life.merchant.service.WebSocketService;
import com.quarezo.life.merchant.util.TokenManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class QuarezoApp extends Application {

    private static final String TAG = "QuarezoApp";
    private static final String CRASH_FILE = "crash_last.log";

    public static final String API_BASE_URL = "https://www.merchant.example";
    public static final String WS_URL = "wss://www.merchant.example/ws";

    /** 服务器地址：系统属性 quarezo.api.url / quarezo.ws.url 可覆盖默认值（如指向本机的 stub 后端） */
    public static String apiBaseUrl() { return System.getProperty("quarezo.api.url", API_BASE_URL); }
    /**
     * Same override rule as apiBaseUrl: the system property is returned when set, otherwise
     * WS_URL.
     */
    public static String wsUrl() { return System.getProperty("quarezo.ws.url", WS_URL); }

    @Override
    public void onCreate() {
        super.onCreate();

        // Installed first so that a crash in any later startup step, including ApiService init, is
        // still written to the crash file.
        installCrashHandler();

        // The token read, the push registration and the site info request below all go through
        // this singleton, so init has to come before them.
        ApiService.getInstance().init(this, apiBaseUrl());

        // 恢复 token
        String savedToken = ApiService.getInstance().getToken();
        // A null or empty token means no saved login, so the auth token stays unset and no socket
        // service is started.
        if (savedToken != null && !savedToken.isEmpty()) {
            HttpClient.setAuthToken(savedToken);
        }

        // 自动连接 WebSocket（如果已登录）
        if (savedToken != null && !savedToken.isEmpty()) {
            startService(new Intent(this, WebSocketService.class));
        }

        // 获取 HMS Push Token 并注册到服务器
        getAndRegisterHmsPushToken();

        // 获取并缓存平台名称
        fetchPlatformName();

        Log.i(TAG, "应用启动完成");
    }

    /**
     * 获取华为 Push Token 并注册到服务器（非阻塞，失败不影响其他功能）
     */
    private void getAndRegisterHmsPushToken() {
        // 先检查设备是否支持 HMS Core
        if (!isHmsAvailable()) {
            // Without HMS Core the lookup is skipped entirely, and no new token is cached for
            // LoginActivity's fallback.
            return;
        }
        // getToken blocks, so it runs on a new thread. Its failures are only logged, so startup
        // never waits on it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String hmsToken = HmsInstanceId.getInstance(QuarezoApp.this).getToken("YOUR_HMS_APP_ID", "HCM");
                    Log.d(TAG, "HMS Push Token 已获取");

                    // 缓存一份供 LoginActivity 使用
                    TokenManager tm = new TokenManager(QuarezoApp.this);
                    // Cached even when the registration below is skipped, so LoginActivity can
                    // reuse it after the user logs in.
                    tm.saveString("cached_hms_token", hmsToken);

                    // 注册到服务器
                    String merchantId = ApiService.getInstance().getMerchantId();
                    // Registration needs a saved merchant id. With no saved login this step is
                    // skipped, and LoginActivity registers the token after login instead.
                    if (merchantId != null && !merchantId.isEmpty()) {
                        JSONObject body = new JSONObject();
                        body.put("merchantId", merchantId);
                        body.put("hmsPushToken", hmsToken);
                        ApiService.getInstance().requestPost(
                                "/api/hms-push/register-token", body,
                                new ApiService.ApiCallback() {
                                    @Override
                                    public void onSuccess(JSONObject data) {
                                        Log.i(TAG, "HMS Push Token 注册成功");
                                    }

                                    @Override
                                    public void onError(String message) {
                                        Log.w(TAG, "HMS Push Token 注册失败: " + message);
                                    }
                                }
                        );
                    }
                } catch (ApiException e) {
                    Log.w(TAG, "获取 HMS Push Token 失败: " + e.getMessage());
                } catch (Exception e) {
                    Log.w(TAG, "HMS Push Token 异常: " + e.getMessage());
                }
            }
        }).start();
    }

    /**
     * 获取平台名称并缓存到 SharedPreferences
     */
    private void fetchPlatformName() {
        // Created here and captured by the callback, which saves the name once the site info
        // arrives.
        TokenManager tm = new TokenManager(this);
        ApiService.getInstance().getSiteInfo(new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // Tries four keys in order: config.platformName, then top-level platformName,
                // siteName and name. The first non-empty value wins, so
                // {"config":{},"siteName":"A","name":"B"} caches "A".
                String name = "";
                JSONObject config = data.optJSONObject("config");
                if (config != null) {
                    name = config.optString("platformName", "");
                }
                if (name.isEmpty()) {
                    name = data.optString("platformName", "");
                }
                if (name.isEmpty()) {
                    name = data.optString("siteName", "");
                }
                if (name.isEmpty()) {
                    name = data.optString("name", "");
                }
                // If all four are empty, nothing is written and any name cached earlier is kept.
                if (!name.isEmpty()) {
                    tm.savePlatformName(name);
                    Log.i(TAG, "平台名称已缓存: " + name);
                }
            }

            @Override
            public void onError(String message) {
                Log.w(TAG, "获取平台名称失败: " + message);
            }
        });
    }

    /**
     * 安装全局异常捕获器，将崩溃信息写入文件供下次启动显示
     */
    private void installCrashHandler() {
        // Kept so the crash is still passed on to the previous handler after the report is
        // written.
        final Thread.UncaughtExceptionHandler previousHandler =
                Thread.getDefaultUncaughtExceptionHandler();

        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                // Failures while writing are caught here so that the previous handler below still
                // runs.
                saveCrashReport(throwable);
            } catch (Exception e) {
                Log.w(TAG, "写入崩溃日志失败", e);
            }
            // 交给原有的默认处理器
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            }
        });
    }

    /**
     * 将崩溃信息写入文件
     */
    private void saveCrashReport(Throwable e) {
        String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date());
        String stack = getStackString(e);
        // Class name plus message. A null message leaves just "ClassName: " with nothing after it.
        String message = e.getClass().getName() + ": " +
                (e.getMessage() != null ? e.getMessage() : "");

        // 截取前 500 字符
        if (message.length() > 500) {
            // Caps only the summary at 500 characters; the stack trace below is written in full.
            message = message.substring(0, 500);
        }

        try {
            File file = new File(getFilesDir(), CRASH_FILE);

            // FileOutputStream without append replaces the file, so only the latest crash is kept.
            // The "Time: " and "Message: " labels are the prefixes LoginActivity parses.
            try (PrintWriter pw = new PrintWriter(
                    new OutputStreamWriter(
                            new FileOutputStream(file),
                            StandardCharsets.UTF_8
                    )
            )) {
                pw.println("=== CRASH ===");
                pw.println("Time: " + timestamp);
                pw.println("Message: " + message);
                pw.println("Stack:");
                pw.println(stack);
                pw.flush();
            }

            Log.e(TAG, "崩溃日志已保存: " + message);
        } catch (Exception ex) {
            Log.w(TAG, "保存崩溃文件失败", ex);
        }
    }

    /**
     * 获取异常的堆栈信息字符串
     */
    private static String getStackString(Throwable t) {
        // Renders the full trace, including any causes, into a string through an in-memory writer.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * 检查设备是否安装了 HMS Core（华为移动服务）
     */
    private boolean isHmsAvailable() {
        try {
            // Returns true only if package info for com.huawei.hwid can be fetched.
            // NameNotFoundException is taken to mean HMS Core is not installed.
            getPackageManager().getPackageInfo("com.huawei.hwid",
                    PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
