/*
 * Shows the merchant's account movements in a RecyclerView, filtered to today, the last seven
 * days, the month so far, or all records. Each filter tap stores activeFilter, recolours the four
 * filter labels and requests up to 100 records with optional start and end dates. The response
 * replaces the contents of the shared items list, which the adapter reads directly, and switches
 * between the list and an empty-state view. A response for a filter that is no longer active is
 * dropped. TransactionItem turns type codes into labels and decides the colour and plus sign that
 * the adapter uses.
 */
package com.quarezo.life.merchant.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.network.ApiService;
import com.quarezo.life.merchant.util.TokenManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 交易记录页面
 * API: GET /api/merchant/balance/transactions?merchantId=xxx
 * 返回账户变动记录：充值、结算、扣费、订单收入等
 */
public class TransactionsActivity extends AppCompatActivity {

    private ApiService api;
    private TokenManager tokenManager;
    private RecyclerView rvList;
    private TextView tvEmpty;
    private TransactionAdapter adapter;
    /**
     * This list instance is handed to the adapter and is never reassigned, only cleared and
     * refilled; every change must be followed by notifyDataSetChanged.
     */
    private List<TransactionItem> items = new ArrayList<>();

    // 筛选按钮
    private TextView filterToday, filterWeek, filterMonth, filterAll;
    /**
     * Request callbacks also check this value to discard results for a filter that is no longer
     * active.
     */
    private String activeFilter = "all"; // today, week, month, all

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);

        api = ApiService.getInstance();
        tokenManager = new TokenManager(this);

        findViewById(R.id.transactions_back).setOnClickListener(v -> finish());

        rvList = findViewById(R.id.rv_transactions);
        tvEmpty = findViewById(R.id.tv_empty);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares this list with the activity rather than copying it.
        adapter = new TransactionAdapter(items);
        rvList.setAdapter(adapter);

        // 筛选按钮
        filterToday = findViewById(R.id.filter_today);
        filterWeek = findViewById(R.id.filter_week);
        filterMonth = findViewById(R.id.filter_month);
        filterAll = findViewById(R.id.filter_all);

        filterToday.setOnClickListener(v -> setFilter("today"));
        filterWeek.setOnClickListener(v -> setFilter("week"));
        filterMonth.setOnClickListener(v -> setFilter("month"));
        filterAll.setOnClickListener(v -> setFilter("all"));

        // 默认显示全部
        setFilter("all");
    }

    /**
     * Order matters: activeFilter must be set before loadTransactions, which reads it for the date
     * range and captures it for the staleness check.
     */
    private void setFilter(String filter) {
        activeFilter = filter;
        updateFilterButtonStyle();
        loadTransactions();
    }

    private void updateFilterButtonStyle() {
        int activeColor = 0xFF4A90D9;
        int normalColor = 0xFF666666;
        // Exactly one label gets the active colour: the one whose key equals activeFilter.
        filterToday.setTextColor(activeFilter.equals("today") ? activeColor : normalColor);
        filterWeek.setTextColor(activeFilter.equals("week") ? activeColor : normalColor);
        filterMonth.setTextColor(activeFilter.equals("month") ? activeColor : normalColor);
        filterAll.setTextColor(activeFilter.equals("all") ? activeColor : normalColor);
    }

    private void loadTransactions() {
        String merchantId = tokenManager.getMerchantId();
        // An empty merchant id sends no request and leaves the list as it was.
        if (merchantId.isEmpty()) return;

        // 计算日期范围
        String startDate = null;
        String endDate = null;
        // Dates are formatted as yyyy-MM-dd in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        if ("today".equals(activeFilter)) {
            startDate = sdf.format(new Date());
            endDate = startDate;
        } else if ("week".equals(activeFilter)) {
            Calendar cal = Calendar.getInstance();
            endDate = sdf.format(cal.getTime());
            // The week covers seven days including today: today minus 6 through today.
            cal.add(Calendar.DAY_OF_YEAR, -6);
            startDate = sdf.format(cal.getTime());
        } else if ("month".equals(activeFilter)) {
            Calendar cal = Calendar.getInstance();
            endDate = sdf.format(cal.getTime());
            // The month runs from the 1st of the current month through today; on the 1st both
            // dates are the same.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            startDate = sdf.format(cal.getTime());
        }
        // "all" 不传日期参数

        StringBuilder url = new StringBuilder("/api/merchant/balance/transactions?merchantId=");
        // Each request asks for at most 100 rows, with or without a date range.
        url.append(merchantId).append("&limit=100");
        if (startDate != null) url.append("&startDate=").append(startDate);
        if (endDate != null) url.append("&endDate=").append(endDate);

        // A final copy of the filter at request time, because activeFilter may change before the
        // response arrives.
        final String filter = activeFilter;
        api.requestGet(url.toString(), new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // 迟到的旧筛选结果不覆盖当前筛选
                if (!filter.equals(activeFilter)) return;
                JSONArray arr = data.optJSONArray("transactions");
                // The list may come under the transactions key or the data key; with neither, the
                // screen switches to its empty state.
                if (arr == null) arr = data.optJSONArray("data");
                if (arr == null) {
                    showEmpty();
                    return;
                }

                List<TransactionItem> loaded = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    // An entry that is not a JSON object makes getJSONObject throw and is skipped,
                    // so the rest still load.
                    try {
                        JSONObject obj = arr.getJSONObject(i);
                        TransactionItem item = new TransactionItem();
                        item.type = obj.optString("type", "");
                        item.amount = obj.optDouble("amount", 0);
                        item.description = obj.optString("description", "");
                        // createdAt falls back to created_at, then to an empty string.
                        item.createdAt = obj.optString("createdAt", obj.optString("created_at", ""));
                        loaded.add(item);
                    } catch (Exception e) { /* skip */ }
                }

                // Items are parsed into a separate list first, so the shared list is replaced in
                // one step once parsing is done.
                items.clear();
                items.addAll(loaded);
                adapter.notifyDataSetChanged();
                rvList.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
                tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String message) {
                // A failure only shows a toast; the list keeps the previous rows while the labels
                // already show the new filter.
                Toast.makeText(TransactionsActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Used when the response has no list; leaves the same view state as an empty result on the
     * success path.
     */
    private void showEmpty() {
        items.clear();
        adapter.notifyDataSetChanged();
        rvList.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.VISIBLE);
    }

    // ========== 数据模型 ==========
    static class TransactionItem {
        String type;
        double amount;
        String description;
        String createdAt;

        /**
         * Any code not listed is shown as the raw type string.
         */
        String getTypeLabel() {
            switch (type) {
                case "recharge": return "转入";
                case "withdraw": return "结算";
                case "deduct": return "扣费";
                case "order": return "订单收入";
                case "fee": return "平台费";
                case "admin_adjust": return "调账";
                case "refund": return "退款";
                default: return type;
            }
        }

        /**
         * Income needs both a positive amount and one of three types, e.g. an order of 25.0
         * counts, but a refund of -10.0 or a withdraw of 50.0 does not.
         */
        boolean isIncome() {
            return amount > 0 && ("recharge".equals(type) || "order".equals(type) || "refund".equals(type));
        }
    }

    // ========== Adapter ==========
    static class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {
        private List<TransactionItem> items;

        /**
         * Keeps the caller's list reference, so the activity's changes appear after
         * notifyDataSetChanged.
         */
        TransactionAdapter(List<TransactionItem> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transaction, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            TransactionItem item = items.get(position);

            String typeLabel = item.getTypeLabel();
            boolean isIncome = item.isIncome();

            holder.tvTypeTag.setText(typeLabel);
            // The tag background and the amount text share the same two colours, chosen by
            // isIncome.
            holder.tvTypeTag.setBackgroundColor(isIncome ? 0xFF07C160 : 0xFFFF6B35);

            // An empty or null description falls back to the type label.
            holder.tvDesc.setText(item.description != null && !item.description.isEmpty()
                ? item.description : typeLabel);

            // 时间取前16位（精确到分钟）
            String timeStr = "";
            // A timestamp shorter than 16 characters shows nothing rather than a partial value.
            if (item.createdAt != null && item.createdAt.length() >= 16) {
                timeStr = item.createdAt.substring(0, 16);
            }
            holder.tvTime.setText(timeStr);

            // Only income gets an explicit plus; negative amounts keep the minus from formatting,
            // e.g. -12.5 shows as -12.50, and a withdraw of 50 shows as 50.00 with no sign.
            String sign = isIncome ? "+" : "";
            holder.tvAmount.setText(sign + String.format("%.2f", item.amount));
            holder.tvAmount.setTextColor(isIncome ? 0xFF07C160 : 0xFFFF6B35);
        }

        @Override
        public int getItemCount() { return items.size(); }

        /**
         * Looks up the four row views once per holder, so binding does not search the layout
         * again.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvTypeTag, tvDesc, tvTime, tvAmount;

            ViewHolder(View v) {
                super(v);
                tvTypeTag = v.findViewById(R.id.tv_type_tag);
                tvDesc = v.findViewById(R.id.tv_desc);
                tvTime = v.findViewById(R.id.tv_time);
                tvAmount = v.findViewById(R.id.tv_amount);
            }
        }
    }
}
