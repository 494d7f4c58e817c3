/*
 * Builds the merchant home screen: on view creation it shows the cached platform name, then
 * requests site info, banners, merchant info, today's stats and the seven-day trend through
 * ApiService callbacks, and each callback renders into the view binding. onResume requests
 * merchant info and stats again and restarts banner auto-scroll; onPause stops it. The binding is
 * set in onCreateView and nulled in onDestroyView, and most callbacks check isAdded() and binding
 * before touching views, because responses can arrive after the view is gone. The open/closed
 * state lives only in the status label's text, which the toggle reads back.
 */
package com.quarezo.life.merchant.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.databinding.FragmentHomeBinding;
import com.quarezo.life.merchant.network.ApiService;
import com.quarezo.life.merchant.ui.orders.OrderDetailActivity;
import com.quarezo.life.merchant.util.ImageLoader;
import com.quarezo.life.merchant.util.TokenManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private static final String TAG = "HomeFragment";
    /**
     * Delay between automatic banner advances, and also the wait before the first advance after
     * scrolling starts.
     */
    private static final int BANNER_INTERVAL_MS = 3500;

    /**
     * Non-null only between onCreateView and onDestroyView; async callbacks treat null as "view
     * destroyed, drop the result".
     */
    private FragmentHomeBinding binding;
    /**
     * Both are assigned in onViewCreated, which the fragment lifecycle runs before onResume, so
     * onResume can use tokenManager without a null check.
     */
    private ApiService api;
    private TokenManager tokenManager;

    // Banner auto-scroll
    private Handler bannerHandler;
    /**
     * Reposts itself after each advance; stopBannerScroll removes it and nulls it together with
     * bannerHandler.
     */
    private Runnable bannerRunnable;
    /**
     * Written by the page-change callback, including swipes by the user, and read by the runnable,
     * so auto-scroll continues from wherever the user left the pager.
     */
    private int bannerPage;
    /**
     * Stays null until banners load, so a startBannerScroll call from onResume before then does
     * nothing; loadBanners calls startBannerScroll itself once the adapter exists.
     */
    private RecyclerView.Adapter bannerAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container.
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        api = ApiService.getInstance();
        tokenManager = new TokenManager(requireContext());

        // 立即从缓存读取平台名，避免白屏
        String cachedName = tokenManager.getPlatformName();
        // Cache lookup runs before any network request, so the header is filled immediately when a
        // name was saved earlier.
        if (cachedName != null && !cachedName.isEmpty()) {
            try { binding.tvPlatformName.setText(cachedName); } catch (Exception ignored) {}
        }
        // 0. 默认隐藏 banner，防止 loadBanners 异步加载期间白屏闪烁
        binding.homeBanner.setVisibility(View.GONE);

        // 1. 加载分销站信息 → 平台名
        loadSiteInfo();

        // 2. 加载平台轮播横幅（渲染后自动滚动）
        loadBanners();

        // 3. 加载商家信息
        loadMerchantInfo();

        // 4. 加载今日统计
        loadTodayStats();

        // 5. 加载趋势数据
        loadTrendData();

        // 状态开关点击
        binding.tvMerchantStatus.setOnClickListener(v -> toggleBusinessStatus());
    }

    /**
     * On first display this runs right after onViewCreated, so merchant info and today's stats are
     * each requested twice; whichever response arrives last sets the views.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Has no effect until loadBanners has built an adapter with at least two items.
        startBannerScroll();
        // 返回页面时刷新商家信息和今日统计
        loadMerchantInfo();
        loadTodayStats();
        // 从 TokenManager 同步读取平台名，最快恢复
        String cachedName = tokenManager.getPlatformName();
        if (cachedName != null && !cachedName.isEmpty()) {
            try { binding.tvPlatformName.setText(cachedName); } catch (Exception ignored) {}
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the pending runnable so the pager does not advance while the fragment is not
        // resumed.
        stopBannerScroll();
    }

    // ─── 分销站信息 ───
    private void loadSiteInfo() {
        api.getSiteInfo(new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The response may arrive after the user has left the screen; returning here
                // avoids writing to a destroyed view.
                if (!isAdded() || binding == null) return;
                // A non-empty cached name always wins. The server's platformName, or the built-in
                // default, is used only when the cache is empty (getPlatformName returns null).
                String name = tokenManager != null ? tokenManager.getPlatformName() : "";
                binding.tvPlatformName.setText(name == null || name.isEmpty() ? data.optString("platformName", "淘趣生活平台") : name);
            }
            @Override
            public void onError(String error) {
                // 静默失败，保留默认值
            }
        });
    }

    // ─── 商家轮播 Banner ───
    private void loadBanners() {
        api.getBanners(new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                // A null response or a missing or non-array "banners" field leads to the same
                // hidden-banner path as an empty list.
                JSONArray banners = resp != null ? resp.optJSONArray("banners") : null;
                if (!isAdded() || binding == null || banners == null || banners.length() == 0) {
                    if (binding != null) binding.homeBanner.setVisibility(View.GONE);
                    return;
                }
                binding.homeBanner.setVisibility(View.VISIBLE);
                // 构建 Banner 兜底色列表
                int[] colors = {0xFFFF6B35, 0xFF00B4A0, 0xFF8B5CF6, 0xFF2ECC71};

                // 从 JSON 提取图片 URL（解析失败的项跳过）
                List<String> imageUrls = new ArrayList<>();
                // An entry that is not a JSON object throws and is skipped, so imageUrls can be
                // shorter than banners and later URLs shift down one page. Example: with three
                // banners where entry 1 is not an object, page 1 shows entry 2's image and page 2
                // gets an empty URL, leaving only its fallback color.
                for (int i = 0; i < banners.length(); i++) {
                    try {
                        imageUrls.add(banners.getJSONObject(i).optString("image", ""));
                    } catch (Exception ignored) {}
                }

                // A new adapter starts at page 0, so the counter is reset to match.
                bannerPage = 0;
                bannerAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                    @NonNull @Override
                    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
                        // ViewPager2 requires each page to fill the whole pager, hence
                        // MATCH_PARENT in both directions.
                        ImageView iv = new ImageView(requireContext());
                        iv.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass
                        // wraps the ImageView.
                        return new RecyclerView.ViewHolder(iv) {};
                    }
                    @Override
                    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int pos) {
                        // The index guard covers pages whose JSON entry was skipped, because the
                        // item count comes from banners, not imageUrls.
                        ImageView iv = (ImageView) h.itemView;
                        String url = pos < imageUrls.size() ? imageUrls.get(pos) : "";
                        // 始终先设兜底色，确保 banner 一定不空白
                        iv.setBackgroundColor(colors[pos % colors.length]);
                        // 有 URL 则尝试加载真实图片（失败也有兜底色）
                        if (!url.isEmpty()) {
                            // Colors repeat every four pages, so page 5 uses the second color (5 %
                            // 4 = 1); the same color is also passed to the loader.
                            ImageLoader.load(url, iv, colors[pos % colors.length]);
                        }
                    }
                    // Counts raw JSON entries, including ones whose parsing failed.
                    @Override public int getItemCount() { return banners.length(); }
                };
                binding.homeBanner.setAdapter(bannerAdapter);
                // Keeps up to three pages on each side of the current one alive, so neighbouring
                // images stay loaded while swiping.
                binding.homeBanner.setOffscreenPageLimit(3);

                // 记录当前页
                binding.homeBanner.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    // Runs for both programmatic and manual page changes.
                    @Override
                    public void onPageSelected(int position) {
                        bannerPage = position;
                    }
                });
                // 启动自动轮播
                startBannerScroll();
            }
            @Override
            public void onError(String error) {
                // 失败时隐藏 banner
                if (binding != null) binding.homeBanner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Calls stop first so at most one runnable is ever queued, and a single banner never scrolls.
     * Each tick moves to (bannerPage + 1) % total; with four banners on page 3 the next page is 0,
     * wrapping around with animation.
     */
    private void startBannerScroll() {
        stopBannerScroll();
        if (bannerAdapter == null || bannerAdapter.getItemCount() <= 1) return;
        bannerHandler = new Handler(Looper.getMainLooper());
        bannerRunnable = new Runnable() {
            @Override
            public void run() {
                // Returning without reposting ends the loop once the fragment is detached or its
                // view is destroyed.
                if (!isAdded() || binding == null) return;
                int total = bannerAdapter.getItemCount();
                int next = (bannerPage + 1) % total;
                binding.homeBanner.setCurrentItem(next, true);
                bannerHandler.postDelayed(this, BANNER_INTERVAL_MS);
            }
        };
        bannerHandler.postDelayed(bannerRunnable, BANNER_INTERVAL_MS);
    }

    /**
     * Nulling both fields lets a later startBannerScroll create a fresh handler and runnable.
     */
    private void stopBannerScroll() {
        if (bannerHandler != null && bannerRunnable != null) {
            bannerHandler.removeCallbacks(bannerRunnable);
        }
        bannerHandler = null;
        bannerRunnable = null;
    }

    // ─── 商家信息 ───
    private void loadMerchantInfo() {
        // Without a stored merchant id nothing is requested and the merchant views keep their
        // previous contents.
        String merchantId = tokenManager.getMerchantId();
        if (merchantId == null || merchantId.isEmpty()) return;

        api.getMerchantInfo(merchantId, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (!isAdded() || binding == null || data == null) return;
                try {
                    // Accepts both a response wrapped in a "merchant" object and a flat merchant
                    // object.
                    JSONObject merchant = data.optJSONObject("merchant");
                    if (merchant == null) merchant = data;

                    String name = merchant.optString("name", "");
                    // A missing onlineStatus counts as open, and any value other than "open" is
                    // treated as closed.
                    String onlineStatus = merchant.optString("onlineStatus", "open");
                    boolean isOpen = "open".equals(onlineStatus);

                    binding.tvMerchantName.setText(name.isEmpty() ? "商家" : name);
                    // The emoji in this label is the only record of the open state;
                    // toggleBusinessStatus reads it back, so changing these strings changes
                    // toggling.
                    binding.tvMerchantStatus.setText(isOpen ? "🟢 营业中" : "🔴 已打烊");
                    binding.tvMerchantStatus.setBackgroundResource(
                            isOpen ? R.drawable.bg_status_green : R.drawable.bg_status_gray
                    );

                    // 更新打招呼
                    setGreetingText();
                } catch (Exception e) {
                    Log.e(TAG, "商家信息解析失败", e);
                }
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "获取商家信息失败: " + error);
            }
        });
    }

    // ─── 动态打招呼 ───
    private void setGreetingText() {
        // Buckets by local hour: 5–11 morning, 12–13 noon, 14–17 afternoon, 18–23 evening, and 0–4
        // late night. Example: 13:40 gives hour 13, which falls in the noon bucket.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        String greeting;
        if (hour >= 5 && hour < 12) greeting = "上午好";
        else if (hour >= 12 && hour < 14) greeting = "中午好";
        else if (hour >= 14 && hour < 18) greeting = "下午好";
        else if (hour >= 18 && hour < 24) greeting = "晚上好";
        else greeting = "夜深了";

        if (binding != null) binding.tvGreeting.setText(greeting);
    }

    // ─── 今日统计 + 待办提醒 ───
    private void loadTodayStats() {
        String merchantId = tokenManager.getMerchantId();
        if (merchantId == null || merchantId.isEmpty()) return;

        api.getStatsToday(merchantId, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (!isAdded() || binding == null || data == null) return;
                // Missing fields fall back to zero, so a sparse response shows 0 orders and ¥0.00.
                int orders = data.optInt("orders", 0);
                double income = data.optDouble("income", 0.0);

                binding.homeTodayOrders.setText(String.valueOf(orders));
                binding.homeTodayEarnings.setText("¥" + String.format("%.2f", income));

                // 评分渲染
                double rating = data.optDouble("rating", 0.0);
                renderRating(rating);

                // 服务排行渲染
                JSONArray serviceRank = data.optJSONArray("serviceRank");
                // A missing serviceRank arrives as null, which hides the ranking section.
                renderServiceRank(serviceRank);

                // 待办提醒：从 pendingOrders 解析
                JSONArray pendingOrders = data.optJSONArray("pendingOrders");
                // Reports the count that renderPendingTodos is about to draw.
                Log.i(TAG, "待办订单: " + (pendingOrders != null ? pendingOrders.length() : 0) + " 条");
                renderPendingTodos(pendingOrders);
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "获取今日统计失败: " + error);
            }
        });
    }

    private void renderRating(double rating) {
        if (binding == null) return;
        // Math.round rounds halves up: 4.5 gives five filled stars and 4.4 gives four. Values
        // above 5 still draw five symbols, and values below 0.5 draw none filled.
        int stars = (int) Math.round(rating);
        StringBuilder starStr = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            starStr.append(i < stars ? "⭐" : "☆");
        }
        binding.homeRating.setText(String.format("%.1f", rating));
        binding.homeRatingStars.setText(starStr.toString());
    }

    private void renderServiceRank(JSONArray serviceRank) {
        if (binding == null) return;
        // When there is no data the section is hidden and the early return leaves any old rows in
        // place inside the hidden container.
        boolean hasData = serviceRank != null && serviceRank.length() > 0;
        binding.llServiceRank.setVisibility(hasData ? View.VISIBLE : View.GONE);
        if (!hasData) return;
        // Cleared first because this runs on every stats refresh, including each resume.
        binding.llRankList.removeAllViews();

        int primary = 0xFF1677FF;
        int textPrimary = 0xFF333333;
        // Draws at most five rows; ranks 1–3 use the highlight color and the rest use grey.
        for (int i = 0; i < serviceRank.length() && i < 5; i++) {
            try {
                JSONObject item = serviceRank.getJSONObject(i);
                String svcName = item.optString("name", "");
                int count = item.optInt("count", 0);

                LinearLayout row = new LinearLayout(requireContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(android.view.Gravity.CENTER_VERTICAL);
                row.setPadding(0, 12, 0, 12);
                row.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                TextView rank = new TextView(requireContext());
                // These sizes and paddings are raw pixels with no density conversion.
                rank.setLayoutParams(new LinearLayout.LayoutParams(28, 28));
                rank.setGravity(android.view.Gravity.CENTER);
                rank.setText(String.valueOf(i + 1));
                rank.setTextSize(13);
                rank.setTextColor(i < 3 ? primary : 0xFF999999);
                row.addView(rank);

                TextView nameTv = new TextView(requireContext());
                // Zero width with weight 1 lets the name take the remaining width, pushing the
                // count to the right edge.
                nameTv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                nameTv.setText(svcName);
                nameTv.setTextSize(14);
                nameTv.setTextColor(textPrimary);
                nameTv.setPadding(12, 0, 0, 0);
                row.addView(nameTv);

                TextView countTv = new TextView(requireContext());
                countTv.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                countTv.setText("×" + count);
                countTv.setTextSize(12);
                countTv.setTextColor(0xFF999999);
                row.addView(countTv);

                binding.llRankList.addView(row);
            } catch (Exception e) { Log.e(TAG, "排行项解析失败", e); }
        }
    }

    /**
     * Clears and rebuilds the to-do list on every call; an empty or missing array produces a
     * single placeholder row, so the section is never blank.
     */
    private void renderPendingTodos(JSONArray pendingOrders) {
        if (binding == null) return;
        // 始终显示待办提醒区
        binding.llTodoReminder.setVisibility(View.VISIBLE);
        binding.llTodoList.removeAllViews();

        if (pendingOrders == null || pendingOrders.length() == 0) {
            TextView empty = new TextView(getActivity());
            empty.setText("暂无待办订单");
            empty.setTextSize(14);
            empty.setTextColor(0xFF999999);
            empty.setGravity(android.view.Gravity.CENTER);
            empty.setPadding(0, 24, 0, 24);
            binding.llTodoList.addView(empty);
            return;
        }

        // 清空旧待办列表（里面可能还有 "暂无待办订单" 占位）
        binding.llTodoList.removeAllViews();

        // Reassigned for each order and used only by that order's row.
        double amount = 0;
        for (int i = 0; i < pendingOrders.length(); i++) {
            try {
                JSONObject order = pendingOrders.getJSONObject(i);
                String customer = order.optString("contactName", "客户");
                String service = order.optString("serviceType", "服务");
                // Falls back to totalAmount when amount is missing, then to 0.
                amount = order.optDouble("amount", order.optDouble("totalAmount", 0));
                String status = order.optString("status", "pending_accept");
                // Any status other than pending_accept, including unknown values, is labelled as
                // in progress.
                String statusLabel = "pending_accept".equals(status) ? "待接单" : "进行中";

                // 创建单行卡片（点击跳转订单详情）
                LinearLayout row = new LinearLayout(requireContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(android.view.Gravity.CENTER_VERTICAL);
                row.setPadding(0, 12, 0, 12);
                row.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                LinearLayout infoCol = new LinearLayout(requireContext());
                infoCol.setOrientation(LinearLayout.VERTICAL);
                infoCol.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                TextView name = new TextView(requireContext());
                name.setText(customer);
                name.setTextSize(14);
                name.setTextColor(0xFF333333);
                infoCol.addView(name);
                TextView sub = new TextView(requireContext());
                sub.setText(service);
                sub.setTextSize(12);
                sub.setTextColor(0xFF999999);
                sub.setPadding(0, 2, 0, 0);
                infoCol.addView(sub);
                row.addView(infoCol);

                TextView money = new TextView(requireContext());
                money.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                money.setText("¥" + String.format("%.2f", amount));
                money.setTextSize(14);
                money.setTextColor(0xFFFF4444);
                money.setPadding(8, 0, 8, 0);
                row.addView(money);

                TextView stat = new TextView(requireContext());
                stat.setPadding(6, 2, 6, 2);
                stat.setText(statusLabel);
                stat.setTextSize(11);
                // The background is the text color at low alpha (0x22), giving a light tint behind
                // each label.
                stat.setBackgroundColor("pending_accept".equals(status) ? 0x22FF4444 : 0x221677FF);
                stat.setTextColor("pending_accept".equals(status) ? 0xFFFF4444 : 0xFF1677FF);
                row.addView(stat);

                // 点击跳转订单详情
                String orderId = order.optString("orderId", "");
                // orderId is captured separately for each row; a missing id opens the detail
                // screen with an empty string.
                row.setOnClickListener(v -> {
                    Intent intent = new Intent(requireContext(), OrderDetailActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                });

                binding.llTodoList.addView(row);
            } catch (Exception e) {
                Log.e(TAG, "待办项解析失败", e);
            }
        }
    }

    /**
     * Asks for seven days; the chart draws one column per entry returned, whatever the count.
     */
    private void loadTrendData() {
        String merchantId = tokenManager.getMerchantId();
        if (merchantId == null || merchantId.isEmpty()) return;

        api.requestGet("/api/merchant/" + merchantId + "/stats/trend?days=7", new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (!isAdded() || binding == null || data == null) return;
                JSONArray trend = data.optJSONArray("trend");
                if (trend == null || trend.length() == 0) {
                    binding.llTrendChart.setVisibility(View.GONE);
                    return;
                }

                binding.llTrendChart.setVisibility(View.VISIBLE);
                binding.llTrendBars.removeAllViews();

                // 找到最大值用于归一化
                int maxVal = 0;
                // First pass finds the largest order count so the second pass can scale bar
                // heights against it.
                int[] orders = new int[trend.length()];
                for (int i = 0; i < trend.length(); i++) {
                    try {
                        orders[i] = trend.getJSONObject(i).optInt("orders", 0);
                        if (orders[i] > maxVal) maxVal = orders[i];
                    } catch (Exception ignored) {}
                }
                // When every day has zero orders the divisor becomes 1, avoiding a division by
                // zero; all bars then get the minimum height.
                if (maxVal == 0) maxVal = 1;

                int maxDp = 60; // 最大60dp
                for (int i = 0; i < trend.length(); i++) {
                    try {
                        JSONObject day = trend.getJSONObject(i);
                        String date = day.optString("date", "");
                        int num = day.optInt("orders", 0);
                        // Height in dp is num / max × 60, with a minimum of 8. Example: with max
                        // 20, a day with 5 orders gets 15dp and a day with 1 order (3dp) is raised
                        // to 8dp.
                        int h = Math.max(8, (int) ((float) num / maxVal * maxDp));

                        LinearLayout barCol = new LinearLayout(requireContext());
                        barCol.setOrientation(LinearLayout.VERTICAL);
                        barCol.setGravity(android.view.Gravity.CENTER_HORIZONTAL);

                        TextView bar = new TextView(requireContext());
                        // Height is converted from dp to pixels using display density; the width
                        // of 30 is raw pixels.
                        ViewGroup.LayoutParams barLp = new LinearLayout.LayoutParams(30, (int) (h * getResources().getDisplayMetrics().density));
                        bar.setLayoutParams(barLp);
                        bar.setBackgroundColor(0xFF1677FF);
                        bar.setAlpha(0.8f);

                        TextView dateLabel = new TextView(requireContext());
                        dateLabel.setLayoutParams(new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        // Drops the first five characters, so a value in yyyy-MM-dd form shows as
                        // MM-dd; a string of exactly five characters becomes empty.
                        dateLabel.setText(date.length() >= 5 ? date.substring(5) : date);
                        dateLabel.setTextSize(9);
                        dateLabel.setTextColor(0xFF999999);
                        dateLabel.setGravity(android.view.Gravity.CENTER);

                        barCol.addView(bar);
                        barCol.addView(dateLabel);

                        LinearLayout.LayoutParams colLp = new LinearLayout.LayoutParams(
                                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                        // Bottom gravity lines up the columns along their lower edge, so bars of
                        // different heights grow upward from a common line.
                        colLp.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;
                        barCol.setLayoutParams(colLp);

                        // A day whose entry fails to parse is skipped, leaving one fewer column.
                        binding.llTrendBars.addView(barCol);
                    } catch (Exception ignored) {}
                }
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "获取趋势失败: " + error);
            }
        });
    }

    // ─── 营业状态切换 ───
    private void toggleBusinessStatus() {
        // Without a merchant id the tap does nothing.
        String merchantId = tokenManager.getMerchantId();
        if (merchantId == null || merchantId.isEmpty()) return;

        // Reads the current state from the label text; until merchant info has loaded it depends
        // on whatever the label shows at that moment.
        boolean currentlyOpen = binding.tvMerchantStatus.getText().toString().contains("🟢");
        JSONObject body = new JSONObject();
        try {
            // Sends the opposite of the displayed state as the new value.
            body.put("isOpen", !currentlyOpen);
        } catch (Exception e) { /* ignore */ }

        api.requestPost("/api/merchant/" + merchantId + "/toggle-open", body,
                new ApiService.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject resp) {
                        if (!isAdded() || binding == null) return;
                        // 刷新状态
                        loadMerchantInfo();
                        // currentlyOpen was captured before the request, so the message names the
                        // new state: closed if it was open, open otherwise.
                        Toast.makeText(getContext(), currentlyOpen ? "已打烊" : "已营业", Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onError(String error) {
                        // Only isAdded() is checked here, since the toast needs a context but no
                        // view from the binding.
                        if (!isAdded()) return;
                        Toast.makeText(getContext(), "操作失败: " + error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onPause has already stopped the banner runnable by now; callbacks that arrive later see
        // a null binding and return.
        binding = null;
    }
}
