/*
 * Shows a merchant's appointments in a pull-to-refresh list filtered by status tabs, and lets the
 * merchant move an appointment forward from a dialog. Tab clicks and pull-to-refresh set
 * currentStatus and currentPage, then call loadData, which fetches one page through ApiService
 * and, on the UI thread, fills appointmentList before notifying the adapter. The adapter reads
 * appointmentList directly, so that list is shared state and is only changed on the main thread.
 * Tapping a row opens showActionDialog, whose confirm and complete requests reload page 1 when
 * they succeed.
 */
package com.quarezo.life.merchant.ui.manage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.network.ApiService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentListActivity extends AppCompatActivity {

    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private AppointmentAdapter adapter;

    private TextView tabAll, tabPending, tabConfirmed, tabCompleted;

    /**
     * Empty string stands for the "all" tab and is sent to getAppointments unchanged; the other
     * tabs set "pending", "confirmed" or "completed".
     */
    private String currentStatus = "";
    /**
     * Page number sent with each request; when it is 1 the list is replaced, for any other value
     * the reply is appended.
     */
    private int currentPage = 1;
    /**
     * Backing store for the adapter; the adapter holds no copy, so every change here must be
     * followed by a notify call.
     */
    private List<JSONObject> appointmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("预约管理");
        // setSupportActionBar must come before getSupportActionBar, otherwise the null check below
        // would find no action bar and the up arrow would not be shown.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());

        // initViews runs first because loadData immediately uses swipeRefresh.
        initViews();
        loadData();
    }

    private void initViews() {
        swipeRefresh = findViewById(R.id.swipe_refresh);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppointmentAdapter();
        recyclerView.setAdapter(adapter);

        tabAll = findViewById(R.id.tab_all);
        tabPending = findViewById(R.id.tab_pending);
        tabConfirmed = findViewById(R.id.tab_confirmed);
        tabCompleted = findViewById(R.id.tab_completed);

        tabAll.setOnClickListener(v -> switchTab(tabAll, ""));
        tabPending.setOnClickListener(v -> switchTab(tabPending, "pending"));
        tabConfirmed.setOnClickListener(v -> switchTab(tabConfirmed, "confirmed"));
        tabCompleted.setOnClickListener(v -> switchTab(tabCompleted, "completed"));

        // A refresh keeps the selected tab's status and only restarts from the first page.
        swipeRefresh.setOnRefreshListener(() -> {
            currentPage = 1;
            loadData();
        });
    }

    private void switchTab(TextView selected, String status) {
        // All four tabs are greyed before the chosen one is coloured; reversing the order would
        // grey the tab just selected.
        resetTabColors();
        // highlight color is an ARGB value, not a resource id
        selected.setTextColor(0xFF6200EE);
        // currentStatus is set before loadData so the request and the status captured for its
        // reply agree.
        currentStatus = status;
        currentPage = 1;
        loadData();
    }

    private void resetTabColors() {
        tabAll.setTextColor(getResources().getColor(android.R.color.darker_gray));
        tabPending.setTextColor(getResources().getColor(android.R.color.darker_gray));
        tabConfirmed.setTextColor(getResources().getColor(android.R.color.darker_gray));
        tabCompleted.setTextColor(getResources().getColor(android.R.color.darker_gray));
    }

    /**
     * merchantId comes from the "merchant_pref" preferences and is an empty string when absent. The spinner
     * is turned on here and turned off in both callbacks.
     */
    private void loadData() {
        String merchantId = getSharedPreferences("merchant_pref", MODE_PRIVATE).getString("merchantId", "");
        swipeRefresh.setRefreshing(true);
        // Captured before the request so the reply can be checked against the tab selected when it
        // arrives. Example: on "pending" the user taps "completed" before the reply comes; the
        // reply carries "pending", which no longer equals currentStatus, so it is discarded and
        // the spinner stays on for the newer request.
        final String status = currentStatus;

        ApiService.getInstance().getAppointments(merchantId, currentStatus, currentPage, new ApiService.ApiArrayCallback() {
            @Override
            public void onSuccess(JSONArray data) {
                // The callback may run off the main thread, so the list and views are only touched
                // inside runOnUiThread. A late reply for a tab no longer selected is dropped.
                runOnUiThread(() -> {
                    if (!status.equals(currentStatus)) return;
                    swipeRefresh.setRefreshing(false);
                    // Page 1 replaces the old rows; later pages add to them.
                    if (currentPage == 1) {
                        appointmentList.clear();
                    }
                    for (int i = 0; i < data.length(); i++) {
                        appointmentList.add(data.optJSONObject(i));
                    }
                    // A full-data notify is used because the whole list may have been replaced.
                    adapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onError(String message) {
                runOnUiThread(() -> {
                    // On failure the spinner stops and the rows already shown stay as they were.
                    swipeRefresh.setRefreshing(false);
                    Toast.makeText(AppointmentListActivity.this, message, Toast.LENGTH_SHORT).show();
                });
            }
        });
    }

    private void showActionDialog(int position, JSONObject item) {
        // A missing status is treated as "pending", matching how onBindViewHolder labels it.
        String status = item.optString("status", "pending");
        String[] actions;

        // Offered actions depend on status: pending gets confirm, confirmed gets complete,
        // anything else only the cancel label. Example: a "completed" item shows just "取消".
        if ("pending".equals(status)) {
            actions = new String[]{"确认预约", "取消"};
        } else if ("confirmed".equals(status)) {
            actions = new String[]{"完成服务", "取消"};
        } else {
            actions = new String[]{"取消"};
        }

        new AlertDialog.Builder(this)
                .setTitle("操作")
                .setItems(actions, (dialog, which) -> {
                    // The choice is matched by its label text, so the strings in the arrays above
                    // and in the comparisons below must stay identical; "取消" matches neither
                    // branch, so picking it only closes the dialog.
                    String action = actions[which];
                    // An item without an id sends an empty string to the server.
                    String id = item.optString("id", "");

                    if ("确认预约".equals(action)) {
                        ApiService.getInstance().confirmAppointment(id, new ApiService.ApiCallback() {
                            @Override public void onSuccess(JSONObject result) {
                                runOnUiThread(() -> {
                                    Toast.makeText(AppointmentListActivity.this, "已确认", Toast.LENGTH_SHORT).show();
                                    // Reloading from page 1 moves the changed item under its new
                                    // status; on the "pending" tab, for instance, a just-confirmed
                                    // appointment drops out of the list.
                                    currentPage = 1;
                                    loadData();
                                });
                            }
                            @Override public void onError(String msg) {
                                runOnUiThread(() -> Toast.makeText(AppointmentListActivity.this, msg, Toast.LENGTH_SHORT).show());
                            }
                        });
                    } else if ("完成服务".equals(action)) {
                        ApiService.getInstance().completeAppointment(id, new ApiService.ApiCallback() {
                            @Override public void onSuccess(JSONObject result) {
                                runOnUiThread(() -> {
                                    Toast.makeText(AppointmentListActivity.this, "已完成", Toast.LENGTH_SHORT).show();
                                    currentPage = 1;
                                    loadData();
                                });
                            }
                            @Override public void onError(String msg) {
                                runOnUiThread(() -> Toast.makeText(AppointmentListActivity.this, msg, Toast.LENGTH_SHORT).show());
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Inner class so it can read appointmentList and call showActionDialog on the activity.
     */
    private class AppointmentAdapter extends RecyclerView.Adapter<AppointmentAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appointment, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            JSONObject item = appointmentList.get(position);
            // Missing fields show as empty text, after their label prefix where there is one.
            holder.tvUserName.setText(item.optString("userName", ""));
            holder.tvPhone.setText("电话：" + item.optString("phone", ""));
            holder.tvService.setText("服务：" + item.optString("serviceName", ""));
            holder.tvAppointTime.setText("预约时间：" + item.optString("appointTime", ""));
            holder.tvCreatedTime.setText("创建时间：" + item.optString("createdAt", ""));

            String status = item.optString("status", "pending");
            // Known statuses map to a label and colour; any other value shows "未知" in grey.
            switch (status) {
                case "pending":
                    holder.tvStatus.setText("待确认");
                    holder.tvStatus.setTextColor(getResources().getColor(android.R.color.holo_orange_dark));
                    break;
                case "confirmed":
                    holder.tvStatus.setText("已确认");
                    holder.tvStatus.setTextColor(getResources().getColor(android.R.color.holo_blue_dark));
                    break;
                case "completed":
                    holder.tvStatus.setText("已完成");
                    holder.tvStatus.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                    break;
                default:
                    holder.tvStatus.setText("未知");
                    holder.tvStatus.setTextColor(getResources().getColor(android.R.color.darker_gray));
                    break;
            }

            // The listener is set again on every bind because holders are reused for different
            // rows.
            holder.itemView.setOnClickListener(v -> showActionDialog(position, item));
        }

        @Override
        public int getItemCount() {
            return appointmentList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvUserName, tvPhone, tvService, tvAppointTime, tvCreatedTime, tvStatus;

            /**
             * Views are looked up once per holder and reused on every later bind.
             */
            ViewHolder(@NonNull View itemView) {
                super(itemView);
                tvUserName = itemView.findViewById(R.id.tv_user_name);
                tvPhone = itemView.findViewById(R.id.tv_phone);
                tvService = itemView.findViewById(R.id.tv_service);
                tvAppointTime = itemView.findViewById(R.id.tv_appoint_time);
                tvCreatedTime = itemView.findViewById(R.id.tv_created_time);
                tvStatus = itemView.findViewById(R.id.tv_status);
            }
        }
    }
}
