/*
 * Runs the merchant app's five-tab main screen. It sends users who are not logged in to the login
 * screen, builds the tab fragments, switches between them by hiding and showing, and keeps tab
 * colors, badges and the visible page themed. Three broadcast receivers registered during setup
 * drive the badges: one re-reads the stored message count, one re-queries pending orders through
 * ApiService, and one passes WebSocket payloads to the message fragment while it is the current
 * tab. currentTab is the shared state read by tab switching, theming and forwarding. A failed
 * setup writes a crash file, clears the token store and closes the screen.
 */
package com.quarezo.life.merchant.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.auth.LoginActivity;
import com.quarezo.life.merchant.databinding.ActivityMainBinding;
import com.quarezo.life.merchant.network.ApiService;
import com.quarezo.life.merchant.ui.home.HomeFragment;
import com.quarezo.life.merchant.ui.manage.ManageFragment;
import com.quarezo.life.merchant.ui.message.MessageFragment;
import com.quarezo.life.merchant.ui.orders.OrderFragment;
import com.quarezo.life.merchant.ui.profile.ProfileFragment;
import com.quarezo.life.merchant.util.ThemeConfig;
import com.quarezo.life.merchant.util.ThemeEngine;
import com.quarezo.life.merchant.util.ThemeManager;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主界面 — 5 个 Tab（首页、消息、管理、订单、我的）
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    private ActivityMainBinding binding;  // 使用 view binding，不再 findViewById
    private TokenManager tokenManager;
    private ThemeManager themeManager;

    /**
     * Index into fragments and into the tab-bar order. It starts at 0 to match the fragment that
     * initActivity shows first.
     */
    private int currentTab = 0;
    /**
     * Stays null until initActivity gets past the login check, so the WebSocket receiver and
     * getVisibleFragmentView test it before indexing.
     */
    private Fragment[] fragments;
    /**
     * Per-instance flag, so a recreated activity may ask for notification permission again.
     */
    private boolean notificationPermissionAsked = false;

    // ====== 订单角标广播 ======
    private final BroadcastReceiver orderBadgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Queries the server again instead of reading anything from the intent, so both the
            // ORDER_BADGE and ORDER_UPDATE actions simply trigger a refresh.
            updateOrderBadge();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception thrown during setup lands in the catch below, including one thrown
            // from inflation or fragment creation.
            initActivity();
        } catch (Exception e) {
            Log.e(TAG, "初始化失败", e);
            // 保存崩溃日志到文件
            saveCrash(e);
            // Clears a fresh TokenManager because the tokenManager field may not have been
            // assigned when the failure happened.
            new TokenManager(this).clear();
            // Finishing from onCreate moves the activity straight to onDestroy, and the receivers
            // may not have been registered by then.
            finish();
        }
    }

    /** 初始化 Activity 内容，异常由调用方保存 */
    private void initActivity() {
        tokenManager = new TokenManager(this);

        themeManager = new ThemeManager(this);
        // Styles the activity before the layout is inflated below, so the inflated views pick up
        // the chosen style.
        themeManager.applyStyle(this);

        // 未登录则跳转登录页
        if (!tokenManager.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // Returning here leaves binding and fragments null and registers no receivers, so
            // later code must not assume they exist.
            return;
        }

        // ---- View Binding ----
        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // ---- 初始化 Fragments ----
        fragments = new Fragment[] {
            new HomeFragment(),
            new MessageFragment(),
            new ManageFragment(),
            new OrderFragment(),
            new ProfileFragment()
        };

        // Every tab fragment is added once and hidden, then only tab 0 is shown. Switching tabs
        // later just toggles visibility, so fragment views and state survive between tabs. The
        // array index, the "tab_" tag suffix and the selectTab indices must stay in the same
        // order. After recreation the fragment manager has already restored the tab fragments,
        // and those are used instead of adding new ones.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab_" + i);
            if (restored != null) fragments[i] = restored;
            else ft.add(R.id.fragment_container, fragments[i], "tab_" + i);
            // Restored fragments are hidden too, so only tab 0 is visible after recreation,
            // matching the reset currentTab.
            ft.hide(fragments[i]);
        }
        ft.show(fragments[0]);
        ft.commit();

        // ---- Tab 点击 ----
        binding.tabHome.setOnClickListener(v -> selectTab(0));
        binding.tabMessage.setOnClickListener(v -> selectTab(1));
        binding.tabManage.setOnClickListener(v -> selectTab(2));
        binding.tabOrders.setOnClickListener(v -> selectTab(3));
        binding.tabProfile.setOnClickListener(v -> selectTab(4));

        // Besides coloring the tab icons and labels, this already calls applyThemeToAll once. The
        // posted call below repeats it after the first layout pass, when fragment views exist.
        updateTabAppearance(0);
        // Shows the stored unread-message count at startup, before any BADGE_UPDATE broadcast
        // arrives.
        updateBadge();
        // 查询待接单订单，刷新订单角标
        updateOrderBadge();

        // 首次页面布局完成后应用主题
        binding.getRoot().post(() -> applyThemeToAll());

        // 注册角标刷新和 WebSocket 消息广播
        registerBadgeReceiver();
        // These receivers stay registered for the activity's whole life and are removed only in
        // onDestroy.
        registerOrderBadgeReceiver();
        registerWsMessageReceiver();
    }

    private void selectTab(int index) {
        // Tapping the current tab does nothing, so reopening the message tab while already on it
        // never clears the badge.
        if (currentTab == index) return;

        // 切换到消息Tab时清除角标
        if (index == 1) {
            // Clears before updateBadge runs below, so the message badge is recomputed from the
            // cleared store in the same tap.
            tokenManager.clearBadge();
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(fragments[currentTab]);
        ft.show(fragments[index]);
        ft.commit();

        // Must be updated before updateTabAppearance, because applyThemeToAll reads currentTab to
        // pick the selected tab and the visible page.
        currentTab = index;
        updateTabAppearance(index);
        updateBadge();

        // 切换 Tab 后延迟重新应用主题，确保 Fragment 显示后再着色
        if (themeManager != null) {
            fragments[currentTab].getView().post(() -> applyThemeToAll());
        }
    }

    private void updateTabAppearance(int index) {
        if (themeManager == null) return;
        ThemeConfig.ThemeColors colors = themeManager.getColors();

        // 遍历每个 Tab 的子视图
        LinearLayout[] tabs = new LinearLayout[] {
            binding.tabHome, binding.tabMessage, binding.tabManage, binding.tabOrders, binding.tabProfile
        };
        for (int i = 0; i < tabs.length; i++) {
            // Tracing index 3: the orders tab gets tabSelected and the other four tabs get
            // tabUnselected.
            int tabColor = (i == index) ? colors.tabSelected : colors.tabUnselected;
            // Tab 自身的子视图
            for (int j = 0; j < tabs[i].getChildCount(); j++) {
                View child = tabs[i].getChildAt(j);
                // Only the direct children of each tab are tinted. Badge views or nested layouts
                // inside a tab are not reached by this loop.
                if (child instanceof ImageView) {
                    ThemeEngine.tintImageView((ImageView) child, tabColor);
                } else if (child instanceof TextView) {
                    ((TextView) child).setTextColor(tabColor);
                }
            }
        }
        // 最后应用整体 Tab 颜色和背景色
        applyThemeToAll();
    }

    private void saveCrash(Exception e) {
        try {
            File dir = getFilesDir();
            // FileOutputStream without append truncates the file, so only the most recent setup
            // failure is kept.
            File f = new File(dir, "crash_last.log");
            // A null message becomes an empty string. An exception with no message is written as
            // its class name followed by ": ".
            String info = e.getClass().getName() + ": " + (e.getMessage() != null ? e.getMessage() : "");
            try (PrintWriter pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8))) {
                pw.println("=== CRASH ===");
                // The time uses the device's default time zone, with the date written in the fixed
                // year-month-day pattern.
                pw.println("Time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
                pw.println("Message: " + info);
                pw.println("Stack:");
                StringWriter sw = new StringWriter();
                PrintWriter pw2 = new PrintWriter(sw);
                // The stack trace is first rendered into a string buffer, then written to the file
                // as a single println.
                e.printStackTrace(pw2);
                pw2.flush();
                pw.println(sw);
                pw.flush();
            }
            // Logged only after the file was written. Any failure here is swallowed, so it can
            // never replace the original setup error.
            Log.e(TAG, "崩溃日志已保存");
        } catch (Exception ignored) {}
    }

    private void registerOrderBadgeReceiver() {
        // Both order actions share one receiver, because each of them only needs a badge refresh.
        IntentFilter filter = new IntentFilter("com.quarezo.life.merchant.ORDER_BADGE");
        filter.addAction("com.quarezo.life.merchant.ORDER_UPDATE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the receiver is registered as not exported, so only broadcasts from
            // inside the app can reach it.
            registerReceiver(orderBadgeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(orderBadgeReceiver, filter);
        }
    }

    // ====== 消息角标实时刷新 ======
    private final BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateBadge();
        }
    };

    // ====== WebSocket 消息投递（当前为消息Tab时转发给 MessageFragment） ======
    private final BroadcastReceiver wsMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String wsPayload = intent.getStringExtra("ws_message");
            // The payload is required only for WS_MESSAGE. The connect and disconnect actions
            // carry none and are just logged.
            if ("com.quarezo.life.merchant.WS_MESSAGE".equals(action) && wsPayload != null) {
                // 当前 Tab 是 MessageFragment 时直接转发
                if (fragments != null && currentTab < fragments.length) {
                    Fragment f = fragments[currentTab];
                    if (f instanceof MessageFragment) {
                        ((MessageFragment) f).onWsMessage(wsPayload);
                    }
                }
                // 同时更新订单角标
                updateOrderBadge();
            } else if ("com.quarezo.life.merchant.WS_CONNECTED".equals(action)) {
                Log.i(TAG, "WebSocket 已连接");
            } else if ("com.quarezo.life.merchant.WS_DISCONNECTED".equals(action)) {
                Log.w(TAG, "WebSocket 已断开");
            }
        }
    };

    private void registerBadgeReceiver() {
        IntentFilter filter = new IntentFilter("com.quarezo.life.merchant.BADGE_UPDATE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Uses the same API 33 split as the order receiver. Below API 33 it is registered with
            // no permission.
            registerReceiver(badgeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(badgeReceiver, filter);
        }
    }

    private void registerWsMessageReceiver() {
        IntentFilter filter = new IntentFilter("com.quarezo.life.merchant.WS_MESSAGE");
        filter.addAction("com.quarezo.life.merchant.WS_CONNECTED");
        filter.addAction("com.quarezo.life.merchant.WS_DISCONNECTED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wsMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // 仅本应用持有的签名权限，其他应用发来的同名广播收不到
            registerReceiver(wsMessageReceiver, filter, "com.quarezo.life.merchant.permission.INTERNAL_BROADCAST", null);
        }
    }

    /**
     * 查询待接单订单，有则显示订单Tab角标
     */
    private void updateOrderBadge() {
        String mid = tokenManager.getMerchantId();
        // Without a merchant id there is nothing to query, so the badge is hidden rather than left
        // in its previous state.
        if (mid == null || mid.isEmpty()) {
            binding.badgeOrders.setVisibility(View.GONE);
            return;
        }
        // pageSize=1 is enough, because only the presence of at least one pending order matters.
        // The merchant id is appended to the query as is.
        String url = "/api/orders/merchant?merchant_id=" + mid + "&status=pending_accept&pageSize=1";
        ApiService.getInstance().requestGet(url, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // A response without an "orders" array counts as no pending orders and hides the
                // badge.
                JSONArray orders = response.optJSONArray("orders");
                boolean hasPending = orders != null && orders.length() > 0;
                binding.badgeOrders.setVisibility(hasPending ? View.VISIBLE : View.GONE);
            }
            @Override
            public void onError(String message) {
                // A failed request also hides the badge, so an error never leaves a stale
                // indicator on screen.
                binding.badgeOrders.setVisibility(View.GONE);
            }
        });
    }

    // ====== 通知权限（Android 13+ 需要运行时申请） ======
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Requests POST_NOTIFICATIONS once per activity while it is not granted, so closing the
            // dialog (which resumes the activity) does not ask again. Earlier versions need no
            // runtime request.
            if (!notificationPermissionAsked
                    && checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
                notificationPermissionAsked = true;
                // The flag is set before the request, so the resume that follows the dialog
                // closing does not ask again.
                requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, 100);
            }
        }
    }

    private void updateBadge() {
        int count = tokenManager.getBadgeCount();
        TextView badge = binding.badgeMessage;
        if (count > 0) {
            // Tracing two counts: 7 shows "7" and 150 shows "99+". A count of zero or below hides
            // the badge.
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }
    }

    private void applyThemeToAll() {
        if (themeManager == null) return;
        ThemeConfig.ThemeColors colors = themeManager.getColors();

        // 应用 Tab 栏整体色
        LinearLayout tabContainer = (LinearLayout) binding.tabHome.getParent();
        if (tabContainer != null) {
            // currentTab tells ThemeEngine which tab to color as selected.
            ThemeEngine.applyTabColors(tabContainer, currentTab, colors);
        }

        // 应用状态栏颜色
        ThemeEngine.applyStatusBar(this, colors);

        // 应用当前可见 Fragment 的页面背景和标题栏
        View rootView = getVisibleFragmentView();
        // Returns null before setup finishes or before the current fragment has created its view.
        // In that case only the tab bar and status bar are themed.
        if (rootView != null) {
            ThemeEngine.applyPageBg(rootView, colors);
            ThemeEngine.applyFragmentTitleBars(rootView, currentTab, colors);
        }
    }

    private View getVisibleFragmentView() {
        if (fragments == null || currentTab >= fragments.length) return null;
        Fragment f = fragments[currentTab];
        // Returns the view only when both the fragment and its view exist, so callers only need to
        // handle null.
        return f != null && f.getView() != null ? f.getView() : null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, but the flag limits the actual permission prompt to once per
        // instance.
        requestNotificationPermission();
        if (themeManager != null) {
            applyThemeToAll();
        }
        // 每次回到前台刷新订单角标
        updateOrderBadge();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each unregister is guarded separately, because registration may never have happened when
        // setup failed or returned early for login.
        try { unregisterReceiver(orderBadgeReceiver); } catch (Exception ignored) {}
        try { unregisterReceiver(badgeReceiver); } catch (Exception ignored) {}
        try { unregisterReceiver(wsMessageReceiver); } catch (Exception ignored) {}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null themeId reapplies the colors that ThemeManager currently reports. The id
        // itself is not used here.
        if (resultCode == RESULT_OK && data != null) {
            String themeId = data.getStringExtra("themeId");
            if (themeId != null) {
                applyThemeToAll();
            }
        }
    }
}
