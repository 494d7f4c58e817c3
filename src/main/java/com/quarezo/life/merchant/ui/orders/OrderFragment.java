/*
 * Shows a merchant's orders as a paged list that can be filtered by status, refreshed by a swipe
 * and extended by scrolling, using ApiService and the merchant id held by TokenManager. Tab
 * clicks, swipes, onResume and scrolling all lead to loadOrders. It replaces the list when page 1
 * arrives and appends later pages. The fields currentPage, hasMore, isLoadingMore and loadSeq
 * coordinate these requests, so only the newest reply is applied and only one next-page request
 * runs at a time. Pending cards offer accept and reject buttons that call the API and then reload
 * from page 1, and tapping a card that has an id opens OrderDetailActivity.
 */
package com.quarezo.life.merchant.ui.orders;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.databinding.FragmentOrdersBinding;
import com.quarezo.life.merchant.network.ApiService;
import com.quarezo.life.merchant.util.DateUtils;
import com.quarezo.life.merchant.util.TokenManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderFragment extends Fragment {
    private static final String TAG = "OrderFragment";
    /**
     * Paging stops once a reply has fewer rows than this: a reply of 20 rows keeps hasMore true,
     * and a reply of 13 sets it false.
     */
    private static final int PAGE_SIZE = 20;

    private FragmentOrdersBinding binding;
    private ApiService apiService;
    private TokenManager tokenManager;
    /**
     * An empty string means no status filter (the All tab); otherwise it holds one of the status
     * strings chosen in setupFilters, which is passed unchanged to getOrders.
     */
    private String currentStatus = "";
    private OrderAdapter adapter;
    private List<JSONObject> orderList = new ArrayList<>();
    /**
     * The 1-based page of the latest request; loadMore raises it before requesting, and onError
     * lowers it again when a later page fails.
     */
    private int currentPage = 1;
    private boolean hasMore = true;
    /**
     * Set by loadMore and cleared by either callback of loadOrders, so a second next-page request
     * cannot start while one is still in flight.
     */
    private boolean isLoadingMore = false;
    // 每次 loadOrders 加一；回复不是最近一次请求的就丢弃（换筛选、刷新后迟到的旧页）
    private int loadSeq = 0;

    // Quick filter tabs
    private TextView tabAll, tabPending, tabProcessing, tabCompleted, tabCancelled, tabRefunded;

    // Load more footer
    private TextView footerLoadText;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The binding is kept until onDestroyView clears it; the network callbacks check it for
        // null before touching any views.
        binding = FragmentOrdersBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        apiService = ApiService.getInstance();
        tokenManager = new TokenManager(requireContext());
        initViews(view);
        setupFilters();
        setupRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets to page 1 with an empty list, so the list is rebuilt from the server
        // every time the fragment returns, including after OrderDetailActivity closes.
        currentPage = 1;
        hasMore = true;
        orderList.clear();
        // Notifying right after the clear keeps the RecyclerView in step with the emptied list
        // until the new page arrives.
        if (adapter != null) adapter.notifyDataSetChanged();
        loadOrders();
    }

    private void initViews(View view) {
        tabAll = view.findViewById(R.id.order_quick_all);
        tabPending = view.findViewById(R.id.order_quick_pending);
        tabProcessing = view.findViewById(R.id.order_quick_processing);
        tabCompleted = view.findViewById(R.id.order_quick_completed);
        tabCancelled = view.findViewById(R.id.order_quick_cancelled);
        tabRefunded = view.findViewById(R.id.order_quick_refunded);
        footerLoadText = view.findViewById(R.id.order_footer);

        binding.orderList.setLayoutManager(new LinearLayoutManager(requireContext()));
        adapter = new OrderAdapter();
        binding.orderList.setAdapter(adapter);

        // Scroll-based pagination
        binding.orderList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls count, and nothing is requested while a page is loading or
                // after the last page has been reached.
                if (dy <= 0 || isLoadingMore || !hasMore) return;

                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (lm == null) return;
                int totalItemCount = lm.getItemCount();
                int lastVisibleItem = lm.findLastVisibleItemPosition();
                // Fires when the last visible row is within two of the end: with 20 items, showing
                // position 18 or 19 calls loadMore.
                if (lastVisibleItem >= totalItemCount - 2) {
                    loadMore();
                }
            }
        });
    }

    private void setupFilters() {
        View.OnClickListener filterClick = v -> {
            // Any view not matched below, tabAll included, leaves the status empty, which means
            // all orders.
            String status = "";
            if (v == tabPending) status = "pending_accept";
            else if (v == tabProcessing) status = "assigned";
            else if (v == tabCompleted) status = "completed";
            else if (v == tabCancelled) status = "cancelled";
            else if (v == tabRefunded) status = "refunded";

            // Tapping the tab that is already selected changes nothing and triggers no reload.
            if (!status.equals(currentStatus)) {
                currentStatus = status;
                updateFilterUI();
                refreshOrders();
            }
        };

        tabAll.setOnClickListener(filterClick);
        tabPending.setOnClickListener(filterClick);
        tabProcessing.setOnClickListener(filterClick);
        tabCompleted.setOnClickListener(filterClick);
        tabCancelled.setOnClickListener(filterClick);
        tabRefunded.setOnClickListener(filterClick);
    }

    private void updateFilterUI() {
        // Every tab is first reset to the hint color, so only the tab that matches currentStatus
        // ends up in the primary color.
        tabAll.setTextColor(requireContext().getColor(R.color.textHint));
        tabPending.setTextColor(requireContext().getColor(R.color.textHint));
        tabProcessing.setTextColor(requireContext().getColor(R.color.textHint));
        tabCompleted.setTextColor(requireContext().getColor(R.color.textHint));
        tabCancelled.setTextColor(requireContext().getColor(R.color.textHint));
        tabRefunded.setTextColor(requireContext().getColor(R.color.textHint));

        if (currentStatus.isEmpty()) tabAll.setTextColor(requireContext().getColor(R.color.textPrimary));
        else if (currentStatus.equals("pending_accept")) tabPending.setTextColor(requireContext().getColor(R.color.textPrimary));
        else if (currentStatus.equals("assigned")) tabProcessing.setTextColor(requireContext().getColor(R.color.textPrimary));
        else if (currentStatus.equals("completed")) tabCompleted.setTextColor(requireContext().getColor(R.color.textPrimary));
        else if (currentStatus.equals("cancelled")) tabCancelled.setTextColor(requireContext().getColor(R.color.textPrimary));
        else if (currentStatus.equals("refunded")) tabRefunded.setTextColor(requireContext().getColor(R.color.textPrimary));
    }

    private void setupRefresh() {
        // A swipe reloads page 1. The spinner stops in either callback of loadOrders, or at once
        // when there is no merchant id.
        binding.orderRefresh.setOnRefreshListener(this::refreshOrders);
        binding.orderRefresh.setColorSchemeResources(R.color.accent);
    }

    private void refreshOrders() {
        // orderList is not cleared here. The success callback clears it when page 1 arrives, so
        // the old rows stay on screen until then, and they remain if the request fails.
        currentPage = 1;
        hasMore = true;
        loadOrders();
    }

    private void loadOrders() {
        String merchantId = tokenManager.getMerchantId();
        // Without a merchant id no request is sent, and only the refresh spinner is stopped.
        if (merchantId == null || merchantId.isEmpty()) {
            binding.orderRefresh.setRefreshing(false);
            return;
        }

        // Each call takes a new sequence number. For example, a next-page reply from seq 3 that
        // arrives after a filter change has started seq 4 fails the seq check and is ignored.
        final int seq = ++loadSeq;
        apiService.getOrders(merchantId, currentStatus, currentPage, new ApiService.ApiArrayCallback() {
            @Override
            public void onSuccess(JSONArray data) {
                // A null binding means the view has been destroyed, so the reply is dropped before
                // any view is touched.
                if (binding == null || seq != loadSeq) return;
                binding.orderRefresh.setRefreshing(false);
                isLoadingMore = false;

                // Page 1 replaces the list; any later page is appended to it.
                if (currentPage == 1) orderList.clear();

                int count = 0;
                if (data != null) {
                    count = data.length();
                    for (int i = 0; i < count; i++) {
                        try {
                            // A row that fails to parse is logged and skipped, but it still counts
                            // toward count, so hasMore follows the number of rows the server sent,
                            // not the number added.
                            orderList.add(data.getJSONObject(i));
                        } catch (Exception e) {
                            Log.e(TAG, "解析订单失败", e);
                        }
                    }
                }

                // Null data leaves count at 0, which also ends paging.
                hasMore = count >= PAGE_SIZE;
                adapter.notifyDataSetChanged();
                // The empty view and the list are toggled opposite to each other, so exactly one
                // of them shows.
                binding.orderEmpty.setVisibility(orderList.isEmpty() ? View.VISIBLE : View.GONE);
                binding.orderList.setVisibility(orderList.isEmpty() ? View.GONE : View.VISIBLE);
                updateLoadMoreState();
            }

            @Override
            public void onError(String error) {
                if (binding == null || seq != loadSeq) return;
                binding.orderRefresh.setRefreshing(false);
                isLoadingMore = false;
                // 失败的下一页退回，下次上拉重新请求它
                if (currentPage > 1) currentPage--;
                Log.e(TAG, "加载订单失败: " + error);
                // Only the empty view is updated, so rows loaded earlier stay visible after a
                // failure.
                binding.orderEmpty.setVisibility(orderList.isEmpty() ? View.VISIBLE : View.GONE);
                updateLoadMoreState();
            }
        });
    }

    private void loadMore() {
        // The same guard as in the scroll listener, repeated so every caller is covered.
        if (isLoadingMore || !hasMore) return;
        isLoadingMore = true;
        // The page is advanced before the request, and onError undoes this on failure, so the next
        // scroll asks for the same page again.
        currentPage++;
        footerLoadText.setText("加载中...");
        loadOrders();
    }

    /**
     * The footer has three states: hidden for an empty list, a load prompt while more pages exist,
     * and an end marker once hasMore is false.
     */
    private void updateLoadMoreState() {
        if (footerLoadText == null) return;
        if (orderList.isEmpty()) {
            footerLoadText.setVisibility(View.GONE);
        } else if (hasMore) {
            footerLoadText.setVisibility(View.VISIBLE);
            footerLoadText.setText(isLoadingMore ? "加载中..." : "上拉加载更多");
        } else {
            footerLoadText.setVisibility(View.VISIBLE);
            footerLoadText.setText("—— 已加载全部 ——");
        }
    }

    // ========== Card-level quick actions ==========

    private void performCardAction(String action, String orderId) {
        ApiService.ApiCallback cb = new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // The reply may arrive after the fragment is detached, when requireContext would
                // throw, so it is dropped.
                if (!isAdded()) return;
                String msg = "accept".equals(action) ? "已接单" : "已拒单";
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
                refreshOrders();
            }

            @Override
            public void onError(String error) {
                if (!isAdded()) return;
                Toast.makeText(requireContext(), "操作失败: " + error, Toast.LENGTH_SHORT).show();
            }
        };

        // Only the "accept" action sends a request here; rejection goes through showRejectDialog
        // instead.
        if ("accept".equals(action)) {
            apiService.acceptOrder(orderId, cb);
        }
    }

    private void showRejectDialog(String orderId) {
        EditText input = new EditText(requireContext());
        input.setHint("请输入拒单原因（选填）");
        new AlertDialog.Builder(requireContext())
                .setTitle("拒单")
                .setMessage("确定要拒绝此订单吗？")
                .setView(input)
                .setPositiveButton("确认拒单", (d, w) -> {
                    // A blank or whitespace-only reason is sent as null, because the field is
                    // optional.
                    String reason = input.getText().toString().trim();
                    apiService.rejectOrder(orderId, reason.isEmpty() ? null : reason, new ApiService.ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            if (!isAdded()) return;
                            Toast.makeText(requireContext(), "已拒单", Toast.LENGTH_SHORT).show();
                            refreshOrders();
                        }

                        @Override
                        public void onError(String error) {
                            if (!isAdded()) return;
                            Toast.makeText(requireContext(), "拒单失败: " + error, Toast.LENGTH_SHORT).show();
                        }
                    });
                })
                .setNegativeButton("取消", null)
                .show();
    }

    // ========== Helpers ==========

    private String getStatusText(String status) {
        // Several in-progress status strings share one label, and an unknown status is shown as
        // its raw value. The adapter always passes a non-null string, since optString defaults to
        // "".
        switch (status) {
            case "pending_accept": return "待接单";
            case "pending_payment": return "待付款";
            case "assigned":
            case "accepted": case "processing": case "in_progress": return "进行中";
            case "completed": return "已完成";
            case "cancelled": return "已取消";
            case "refunded": return "已退款";
            default: return status;
        }
    }

    @ColorInt
    private int getStatusColor(String status) {
        // The groups match getStatusText, so statuses that share a label also share a color, and
        // unknown statuses get the default.
        switch (status) {
            case "pending_accept": return 0xFFE67E22;
            case "pending_payment": return 0xFF3498DB;
            case "assigned": case "accepted": case "processing": case "in_progress": return 0xFF2ECC71;
            case "completed": return 0xFF999999;
            case "cancelled": case "refunded": return 0xFFE74C3C;
            default: return 0xFF666666;
        }
    }

    private String formatTime(String timeStr) {
        // A null or empty time gives an empty label and is not parsed.
        if (timeStr == null || timeStr.isEmpty()) return "";
        return DateUtils.formatShort(DateUtils.parseIsoToTimestamp(timeStr));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the binding lets late network callbacks see binding == null and skip their view
        // updates.
        binding = null;
    }

    // ========== Adapter ==========

    private class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

        @NonNull
        @Override
        public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);
            return new OrderViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {
            JSONObject order = orderList.get(position);
            String orderId = "";

            try {
                // Each field tries the snake_case key first and then the camelCase one, with a
                // further fallback for service and amount, so either naming from the server fills
                // the card; the amount falls back to "0".
                orderId = order.optString("orderId", order.optString("order_id", ""));
                String serviceName = order.optString("service_type", order.optString("serviceType",
                        order.optString("category", "")));
                String userName = order.optString("contact_name", order.optString("contactName", ""));
                String phone = order.optString("contact_phone", order.optString("contactPhone", ""));
                String desc = order.optString("description", order.optString("desc", ""));
                String amount = order.optString("total_amount", order.optString("totalAmount",
                        order.optString("amount", "0")));
                String createdAt = order.optString("created_at", order.optString("createdAt", ""));
                String status = order.optString("status", "");

                // Ids longer than 8 characters are cut: "abcdef123456" is shown as "#abcdef12..".
                holder.orderId.setText("#" + (orderId.length() > 8 ? orderId.substring(0, 8) + ".." : orderId));
                holder.serviceName.setText(serviceName);
                holder.userName.setText("用户：" + userName);
                // The phone is appended after the name on the same line, and only when one is
                // present.
                if (!phone.isEmpty()) holder.userName.append("  " + phone);
                holder.orderDesc.setText(desc);
                holder.amount.setText("¥" + amount);
                holder.time.setText(formatTime(createdAt));
                holder.statusText.setText(getStatusText(status));
                holder.statusText.setTextColor(getStatusColor(status));

                // Quick actions for pending_accept
                boolean isPending = "pending_accept".equals(status);
                // Hiding the buttons for non-pending orders keeps a recycled holder from showing
                // the buttons of an earlier pending order.
                holder.quickActions.setVisibility(isPending ? View.VISIBLE : View.GONE);

                if (isPending) {
                    // orderId is reassigned above, so the lambdas need this effectively final
                    // copy.
                    String oid = orderId;
                    holder.btnCardReject.setOnClickListener(v -> showRejectDialog(oid));
                    holder.btnCardAccept.setOnClickListener(v ->
                            new AlertDialog.Builder(requireContext())
                                    .setTitle("确认接单")
                                    .setMessage("确定要接单吗？")
                                    .setPositiveButton("确认", (d, w) -> performCardAction("accept", oid))
                                    .setNegativeButton("取消", null)
                                    .show()
                    );
                }
            } catch (Exception e) {
                Log.e(TAG, "绑定订单数据失败", e);
            }

            // If an exception occurs before orderId is read, it stays "" and the row gets no
            // detail click.
            final String clickOrderId = orderId;
            if (clickOrderId != null && !clickOrderId.isEmpty()) {
                holder.itemView.setOnClickListener(v -> {
                    Intent intent = new Intent(requireContext(), OrderDetailActivity.class);
                    intent.putExtra("orderId", clickOrderId);
                    startActivity(intent);
                });
            } else {
                // 复用的 holder 不能留着上一单的点击
                holder.itemView.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return orderList.size();
        }

        /**
         * Looks up each row's views once, when the row is inflated, so binding only sets text,
         * color, visibility and listeners.
         */
        class OrderViewHolder extends RecyclerView.ViewHolder {
            TextView orderId, serviceName, userName, orderDesc, amount, time, statusText;
            LinearLayout quickActions;
            TextView btnCardReject, btnCardAccept;

            OrderViewHolder(@NonNull View itemView) {
                super(itemView);
                orderId = itemView.findViewById(R.id.order_id_text);
                serviceName = itemView.findViewById(R.id.order_service_text);
                userName = itemView.findViewById(R.id.order_user_text);
                orderDesc = itemView.findViewById(R.id.order_desc_text);
                amount = itemView.findViewById(R.id.order_amount_text);
                time = itemView.findViewById(R.id.order_time_text);
                statusText = itemView.findViewById(R.id.order_status_text);
                quickActions = itemView.findViewById(R.id.order_quick_actions);
                btnCardReject = itemView.findViewById(R.id.btn_card_reject);
                btnCardAccept = itemView.findViewById(R.id.btn_card_accept);
            }
        }
    }
}
