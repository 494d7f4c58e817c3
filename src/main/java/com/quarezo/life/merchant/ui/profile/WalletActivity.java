/*
 * Shows the merchant's wallet screen. onCreate sets up the toolbar and the transaction list, then
 * sends two separate ApiService requests: one for the balance summary and one for the first page
 * of transaction records. Both requests use the merchant id from TokenManager, and neither is sent
 * when that id is empty. Each callback writes straight into views that initViews assigns, so
 * initViews must run before either load. TransactionItem holds one parsed record and decides its
 * label and whether it counts as income, and TransactionAdapter draws whatever list it was last
 * given.
 */
package com.quarezo.life.merchant.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.network.ApiService;
import com.quarezo.life.merchant.util.TokenManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletActivity extends AppCompatActivity {

    private static final String TAG = "WalletActivity";

    /**
     * These summary labels and the empty-list placeholder are filled only by the callbacks in
     * loadBalance and loadTransactions.
     */
    private TextView tvBalance, tvTodayIncome, tvTodayOrders, tvEmpty;
    private RecyclerView rvTransactions;
    private TransactionAdapter adapter;
    /**
     * Kept as a plain View because only its visibility changes: loadBalance shows it and both of
     * its callbacks hide it, while loadTransactions never touches it.
     */
    private View progressBar;

    private ApiService api;
    private TokenManager tokenManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        api = ApiService.getInstance();
        tokenManager = new TokenManager(this);

        // initViews comes first because both loads write into the views and the adapter it
        // assigns; the two requests are independent and may finish in either order.
        initViews();
        loadBalance();
        loadTransactions();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar can return null, so the title and up arrow are set only inside this
        // check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("我的余额");
        }
        toolbar.setNavigationOnClickListener(v -> finish());

        tvBalance = findViewById(R.id.tvBalance);
        tvTodayIncome = findViewById(R.id.tvTodayIncome);
        tvTodayOrders = findViewById(R.id.tvTodayOrders);
        tvEmpty = findViewById(R.id.tvEmpty);
        rvTransactions = findViewById(R.id.rvTransactions);
        progressBar = findViewById(R.id.progressBar);

        rvTransactions.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list so the RecyclerView has data to bind before
        // loadTransactions swaps in the real list through updateData.
        adapter = new TransactionAdapter(new ArrayList<>());
        rvTransactions.setAdapter(adapter);
    }

    /**
     * The public signature taking a View is the shape a layout onClick attribute needs; it simply
     * opens RechargeActivity.
     */
    public void onRechargeClick(View v) {
        startActivity(new Intent(this, RechargeActivity.class));
    }

    /**
     * 加载钱包余额
     */
    private void loadBalance() {
        String merchantId = tokenManager.getMerchantId();
        // With an empty merchant id the request is skipped after a toast, and the progress bar is
        // never shown.
        if (merchantId.isEmpty()) {
            Toast.makeText(this, "未登录", Toast.LENGTH_SHORT).show();
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        api.getWallet(merchantId, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                progressBar.setVisibility(View.GONE);
                try {
                    // optDouble and optInt fall back to 0 for missing or non-numeric keys, so a
                    // partial response shows ¥0.00 and 0 instead of throwing; a balance of 12.5 is
                    // shown as ¥12.50.
                    double balance = data.optDouble("balance", 0);
                    double todayIncome = data.optDouble("todayIncome", 0);
                    int todayOrders = data.optInt("todayOrders", 0);

                    tvBalance.setText(String.format("¥%.2f", balance));
                    tvTodayIncome.setText(String.format("¥%.2f", todayIncome));
                    tvTodayOrders.setText(String.valueOf(todayOrders));
                } catch (Exception e) {
                    Log.e(TAG, "解析余额数据失败", e);
                    Toast.makeText(WalletActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String error) {
                // The progress bar is hidden on the error path too, so it never stays visible
                // after any response.
                progressBar.setVisibility(View.GONE);
                Log.e(TAG, "加载余额失败: " + error);
                Toast.makeText(WalletActivity.this, "加载失败: " + error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 加载交易流水
     */
    private void loadTransactions() {
        String merchantId = tokenManager.getMerchantId();
        // Returns quietly, leaving the initial empty list in place; in onCreate the toast from
        // loadBalance has already reported the missing id.
        if (merchantId.isEmpty()) return;

        // Only page 1 is requested; nothing here fetches later pages.
        api.getTransactions(merchantId, 1, new ApiService.ApiArrayCallback() {
            @Override
            public void onSuccess(JSONArray data) {
                List<TransactionItem> items = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    // Each element is parsed in its own try block, so one bad entry is logged and
                    // skipped while the rest still show; five elements with one non-object yield
                    // four items.
                    try {
                        JSONObject obj = data.getJSONObject(i);
                        TransactionItem item = new TransactionItem();
                        item.type = obj.optString("type", "");
                        item.amount = obj.optDouble("amount", 0);
                        item.description = obj.optString("description", "");
                        item.createdAt = obj.optString("createdAt", "");
                        items.add(item);
                    } catch (Exception e) {
                        Log.e(TAG, "解析流水失败", e);
                    }
                }
                // The new list replaces the old one, and the placeholder and the list swap
                // visibility so that exactly one of them shows.
                adapter.updateData(items);
                tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                rvTransactions.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(String error) {
                // Errors are only logged; the list and the placeholder keep whatever state they
                // already had.
                Log.e(TAG, "加载流水失败: " + error);
            }
        });
    }

    // ===== 交易数据模型 =====

    static class TransactionItem {
        String type;
        double amount;
        String description;
        String createdAt;

        /**
         * Known type codes map to display labels, and any other code is returned as is, so an
         * unrecognised type still shows text rather than a blank tag.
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

        boolean isIncome() {
            // Income needs both a positive amount and one of three types, so a positive fee counts
            // as expense and so does a refund of -3.00.
            return amount > 0 && ("recharge".equals(type) || "order".equals(type) || "refund".equals(type));
        }
    }

    // ===== RecyclerView 适配器 =====

    static class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {
        /**
         * updateData replaces this reference rather than copying into it, so the adapter shows the
         * list object it last received.
         */
        private List<TransactionItem> items;

        TransactionAdapter(List<TransactionItem> items) {
            this.items = items;
        }

        void updateData(List<TransactionItem> newItems) {
            this.items = newItems;
            // The whole list is swapped, so every row is rebound.
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_transaction, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            TransactionItem item = items.get(position);
            String typeLabel = item.getTypeLabel();
            boolean income = item.isIncome();

            holder.tvTypeTag.setText(typeLabel);
            // The tag background and the amount text share the same pair of colours, chosen by
            // isIncome.
            holder.tvTypeTag.setBackgroundColor(income ? 0xFF07C160 : 0xFFFF6B35);

            // Falls back to the type label when the description is null or empty.
            holder.tvDesc.setText(item.description != null && !item.description.isEmpty()
                    ? item.description : typeLabel);

            // 截取前16位时间显示 "yyyy-MM-dd HH:mm"
            String timeStr = "";
            // Only the first 16 characters are kept, which for a value shaped like
            // yyyy-MM-ddTHH:mm:ss keeps the T separator; a shorter string shows blank instead of
            // making substring throw.
            if (item.createdAt != null && item.createdAt.length() >= 16) {
                timeStr = item.createdAt.substring(0, 16);
            }
            holder.tvTime.setText(timeStr);

            // Only income gets an explicit plus sign. A negative amount carries its own minus from
            // String.format, and a positive expense such as a fee of 8.5 shows as 8.50 with no
            // sign.
            String amountStr = (income ? "+" : "") + String.format("%.2f", item.amount);
            holder.tvAmount.setText(amountStr);
            holder.tvAmount.setTextColor(income ? 0xFF07C160 : 0xFFFF6B35);
        }

        @Override
        public int getItemCount() { return items.size(); }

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
