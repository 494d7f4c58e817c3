/*
 * Shows a merchant's business statistics. After onCreate binds the text views and the trend row,
 * loadData sends four independent requests through the shared ApiService: today's figures, the
 * income total, order counts and a seven-day trend. Each callback fills only its own views, so the
 * responses may arrive in any order, and one failure leaves the others intact. Errors are only
 * logged, and the affected views keep whatever text they already had. The trend callback passes
 * its array to renderTrendChart, which rebuilds the bar row from scratch.
 */
package com.quarezo.life.merchant.ui.profile;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.network.ApiService;
import com.quarezo.life.merchant.util.TokenManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 经营统计页面
 * 显示：今日收入、累计收入、今日订单、总订单数、待处理订单、7日趋势
 */
public class StatsActivity extends AppCompatActivity {

    private static final String TAG = "StatsActivity";

    /**
     * Created in onCreate before loadData runs; loadData reads the merchant id from it.
     */
    private TokenManager tokenManager;
    private TextView tvTodayIncome;
    private TextView tvTotalIncome;
    private TextView tvTodayOrders;
    private TextView tvTotalOrders;
    private TextView tvPendingOrders;
    /**
     * Horizontal row that renderTrendChart empties and refills with one column per trend entry.
     */
    private LinearLayout llTrendBars;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);

        // Must exist before loadData, which depends on it for the merchant id.
        tokenManager = new TokenManager(this);

        tvTodayIncome = findViewById(R.id.tv_today_income);
        tvTotalIncome = findViewById(R.id.tv_total_income);
        tvTodayOrders = findViewById(R.id.tv_today_orders);
        tvTotalOrders = findViewById(R.id.tv_total_orders);
        tvPendingOrders = findViewById(R.id.tv_pending_orders);
        llTrendBars = findViewById(R.id.ll_trend_bars);

        setTitle("经营统计");
        // Runs only after every view is bound, because each callback writes straight into these
        // fields.
        loadData();
    }

    private void loadData() {
        String merchantId = tokenManager.getMerchantId();
        // With no merchant id no request is sent, so every figure stays at the layout's initial
        // text.
        if (merchantId == null || merchantId.isEmpty()) return;

        // 今日数据
        ApiService.getInstance().getStatsToday(merchantId, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                try {
                    // todayIncome is shown exactly as the server sends it, without number
                    // formatting; a missing key shows as ¥0.
                    tvTodayIncome.setText("¥" + data.optString("todayIncome", "0"));
                    tvTodayOrders.setText(data.optString("todayOrders", "0"));
                } catch (Exception e) {
                    Log.e(TAG, "解析今日数据失败", e);
                }
            }
            @Override
            public void onError(String message) {
                Log.w(TAG, "获取今日数据失败: " + message);
            }
        });

        // 收入统计
        ApiService.getInstance().getStatsDetail(merchantId, "income",
            new ApiService.ApiCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        JSONObject income = data.optJSONObject("income");
                        if (income != null) {
                            // total arrives as a string and is reformatted to two decimals, e.g.
                            // "1234.5" shows as ¥1234.50. A non-numeric value throws, is caught
                            // below, and leaves the old text; a missing income object leaves the
                            // view untouched.
                            tvTotalIncome.setText("¥" + String.format("%.2f",
                                Double.parseDouble(income.optString("total", "0"))));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "解析收入统计失败", e);
                    }
                }
                @Override
                public void onError(String message) {
                    Log.w(TAG, "获取收入统计失败: " + message);
                }
            });

        // 订单统计
        ApiService.getInstance().getStatsDetail(merchantId, "orders",
            new ApiService.ApiCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        JSONObject stats = data.optJSONObject("stats");
                        if (stats != null) {
                            tvTotalOrders.setText(String.valueOf(stats.optInt("total", 0)));
                            // The pending figure merges two statuses, e.g. pending 3 plus
                            // processing 2 displays 5; a missing key counts as 0.
                            int pending = stats.optInt("pending", 0) + stats.optInt("processing", 0);
                            tvPendingOrders.setText(String.valueOf(pending));
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "解析订单统计失败", e);
                    }
                }
                @Override
                public void onError(String message) {
                    Log.w(TAG, "获取订单统计失败: " + message);
                }
            });

        // 7日趋势数据
        ApiService.getInstance().getStatsDetail(merchantId, "trend?days=7",
            new ApiService.ApiCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        JSONArray trend = data.optJSONArray("trend");
                        // An empty or absent trend array skips rendering, so any bars already
                        // drawn stay.
                        if (trend != null && trend.length() > 0) {
                            renderTrendChart(trend);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "解析趋势数据失败", e);
                    }
                }
                @Override
                public void onError(String message) {
                    Log.w(TAG, "获取趋势数据失败: " + message);
                }
            });
    }

    /**
     * 渲染7日经营趋势柱状图
     * 每根柱：上方金额 → 中间柱子（高度按订单量）→ 订单数 → 下方日期
     */
    private void renderTrendChart(JSONArray trendData) throws Exception {
        // Clearing first means a repeated call replaces the chart instead of appending a second
        // set of columns.
        llTrendBars.removeAllViews();

        // 找到最大订单量，用于计算柱子高度比例
        int maxOrders = 0;
        // The first pass only finds the largest order count; the second pass scales every bar
        // height against it.
        for (int i = 0; i < trendData.length(); i++) {
            JSONObject day = trendData.getJSONObject(i);
            int orders = day.optInt("orders", 0);
            if (orders > maxOrders) maxOrders = orders;
        }
        // If every day has zero orders, each bar computes to height 0 and is then raised to the
        // minimum height.
        if (maxOrders == 0) maxOrders = 1; // 避免除零

        // The tallest bar reaches 120; these sizes go straight into LayoutParams as pixel values.
        int maxBarHeightPx = 120;
        int barWidthPx = 28;

        for (int i = 0; i < trendData.length(); i++) {
            JSONObject day = trendData.getJSONObject(i);
            int orders = day.optInt("orders", 0);
            double income = day.optDouble("income", 0);
            // A date string shorter than ten characters, including the empty default, is used as
            // the label unchanged.
            String dateStr = day.optString("date", "");

            // 日期去掉年份部分，如 "05-08"
            String label = dateStr.length() >= 10 ? dateStr.substring(5) : dateStr;

            // 每根柱的容器
            LinearLayout barCol = new LinearLayout(this);
            barCol.setOrientation(LinearLayout.VERTICAL);
            barCol.setGravity(Gravity.CENTER_HORIZONTAL);
            // Zero width with weight 1 shares the row equally, so seven entries each get a seventh
            // of its width.
            LinearLayout.LayoutParams colParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            barCol.setLayoutParams(colParams);

            // 上方金额标签
            TextView tvIncome = new TextView(this);
            // Income is rounded to whole units for the label, e.g. 86.5 shows as ¥87 because %.0f
            // rounds half up.
            tvIncome.setText("¥" + String.format("%.0f", income));
            tvIncome.setTextSize(10);
            tvIncome.setTextColor(0xFF666666);
            barCol.addView(tvIncome);

            // 柱子
            int barHeight = (int) ((orders / (float) maxOrders) * maxBarHeightPx);
            barHeight = Math.max(barHeight, 4); // 最小高度
            View bar = new View(this);
            LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                barWidthPx, barHeight);
            bar.setLayoutParams(barParams);
            bar.setBackgroundColor(0xFF4CAF50);
            barCol.addView(bar);

            // 订单数标签
            TextView tvOrders = new TextView(this);
            tvOrders.setText(String.valueOf(orders));
            tvOrders.setTextSize(10);
            tvOrders.setTextColor(0xFF333333);
            tvOrders.setGravity(Gravity.CENTER_HORIZONTAL);
            barCol.addView(tvOrders);

            // 日期标签
            TextView tvDate = new TextView(this);
            tvDate.setText(label);
            tvDate.setTextSize(11);
            tvDate.setTextColor(0xFF999999);
            tvDate.setGravity(Gravity.CENTER_HORIZONTAL);
            barCol.addView(tvDate);

            // Appending in array order puts the first trend entry in the leftmost column.
            llTrendBars.addView(barCol);
        }
    }
}
