/*
 * Shows one merchant order, fetched by the id passed in the launching Intent, and lets the
 * merchant accept or reject, start and complete it. onCreate binds the views and then calls
 * loadOrderDetail, whose success callback fills the text fields and hands the status string to
 * updateStatusUI. updateStatusUI picks the label, colour and which action buttons are visible, and
 * sets their click listeners. Those listeners call performAction or performActionWithReason, which
 * call the matching ApiService method and reload the detail on success so the screen follows the
 * new status. The state they share is orderId plus the view fields bound once in initViews.
 */
package com.quarezo.life.merchant.ui.orders;

import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.network.ApiService;
import com.quarezo.life.merchant.util.TokenManager;

import org.json.JSONObject;

public class OrderDetailActivity extends AppCompatActivity {
    private static final String TAG = "OrderDetail";

    private ApiService apiService;
    private TokenManager tokenManager;
    /**
     * Read once from the "orderId" extra; a null or empty value closes the screen in
     * loadOrderDetail before any request is made.
     */
    private String orderId;

    private TextView statusText;
    private TextView statusHint;
    private TextView serviceText;
    private TextView userText;
    private TextView contactText;
    private TextView phoneText;
    private TextView addressText;
    private TextView amountText;
    private TextView timeText;
    private TextView orderIdText;
    private LinearLayout actionsLayout;
    private TextView btnReject;
    private TextView btnAccept;
    private TextView btnComplete;
    private TextView btnStart;
    private LinearLayout detailEvaluation;
    private TextView detailRating;
    private TextView detailComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        apiService = ApiService.getInstance();
        tokenManager = new TokenManager(this);
        orderId = getIntent().getStringExtra("orderId");

        // initViews must run first because the load callback writes straight into the view fields
        // it assigns.
        initViews();
        loadOrderDetail();
    }

    private void initViews() {
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());

        statusText = findViewById(R.id.detail_status);
        statusHint = findViewById(R.id.detail_status_hint);
        serviceText = findViewById(R.id.detail_service);
        userText = findViewById(R.id.detail_user);
        contactText = findViewById(R.id.detail_contact);
        phoneText = findViewById(R.id.detail_phone);
        addressText = findViewById(R.id.detail_address);
        amountText = findViewById(R.id.detail_amount);
        timeText = findViewById(R.id.detail_time);
        orderIdText = findViewById(R.id.detail_order_id);
        actionsLayout = findViewById(R.id.detail_actions);
        btnReject = findViewById(R.id.btn_reject);
        btnAccept = findViewById(R.id.btn_accept);
        btnStart = findViewById(R.id.btn_start);
        btnComplete = findViewById(R.id.btn_complete);
        detailEvaluation = findViewById(R.id.detail_evaluation);
        detailRating = findViewById(R.id.detail_rating);
        detailComment = findViewById(R.id.detail_comment);

        // 拨号
        phoneText.setOnClickListener(v -> {
            // The label carries the "电话：" prefix added in onSuccess, so stripping it recovers the
            // bare number; ACTION_DIAL only opens the dialer with the number filled in and places
            // no call.
            String phone = phoneText.getText().toString().replace("电话：", "").trim();
            if (!phone.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });

        // 导航
        addressText.setOnClickListener(v -> {
            String addr = addressText.getText().toString().replace("地址：", "").trim();
            if (!addr.isEmpty()) {
                // A geo URI with 0,0 coordinates and a q parameter asks a map app to search for
                // the address text; Uri.encode keeps spaces and punctuation in the address from
                // breaking the query.
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(addr));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                startActivity(mapIntent);
            }
        });

        // 长按订单号复制
        orderIdText.setOnLongClickListener(v -> {
            // orderIdText holds the raw orderId with no prefix, so the copied text is exactly the
            // id.
            String oid = orderIdText.getText().toString().trim();
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(oid);
            Toast.makeText(this, "订单号已复制", Toast.LENGTH_SHORT).show();
            // Returning true consumes the long press so no ordinary click follows it.
            return true;
        });
    }

    private void loadOrderDetail() {
        if (orderId == null || orderId.isEmpty()) {
            finish();
            return;
        }

        apiService.getOrderDetail(orderId, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // A null payload leaves the screen as it was, with no message shown.
                if (data == null) return;

                try {
                    // 基本信息
                    String service = data.optString("serviceType",
                        data.optString("category", ""));
                    JSONObject userObj = data.optJSONObject("user");
                    String userName = userObj != null ? userObj.optString("nickname", "") : "";
                    String contact = data.optString("contactName", "");
                    String phone = data.optString("contactPhone",
                        data.optString("phone", ""));
                    String address = data.optString("address",
                        data.optString("serviceAddress", ""));
                    String amount = data.optString("totalAmount",
                        data.optString("amount", "0"));
                    String createdAt = data.optString("createdAt", "");
                    String status = data.optString("status", "");

                    // 设置文本
                    serviceText.setText(service);
                    userText.setText("用户：" + userName);
                    // Visibility is decided from the raw value while the prefixed text is always
                    // set, so an empty phone or address is hidden rather than shown as a bare
                    // label; the click handlers also skip it, because stripping the prefix leaves
                    // an empty string.
                    contactText.setVisibility(contact.isEmpty() ? View.GONE : View.VISIBLE);
                    contactText.setText("联系人：" + contact);
                    phoneText.setVisibility(phone.isEmpty() ? View.GONE : View.VISIBLE);
                    phoneText.setText("电话：" + phone);
                    addressText.setVisibility(address.isEmpty() ? View.GONE : View.VISIBLE);
                    addressText.setText("地址：" + address);
                    amountText.setText("¥" + amount);
                    timeText.setText("下单时间：" + createdAt);
                    // The id comes from the Intent, not the response, so it matches what the
                    // action calls send.
                    orderIdText.setText(orderId);

                    // 评价
                    int rating = data.optInt("rating", 0);
                    String comment = data.optString("comment", "");
                    if (rating > 0) {
                        detailEvaluation.setVisibility(View.VISIBLE);
                        detailRating.setText(rating + ".0分");
                        detailComment.setVisibility(comment.isEmpty() ? View.GONE : View.VISIBLE);
                        detailComment.setText(comment);
                    } else {
                        detailEvaluation.setVisibility(View.GONE);
                    }

                    // 状态和操作
                    updateStatusUI(status);

                } catch (Exception e) {
                    Log.e(TAG, "解析订单详情失败", e);
                }
            }

            @Override
            public void onError(String error) {
                // Load errors are only logged, with no message to the user.
                Log.e(TAG, "加载订单详情失败: " + error);
            }
        });
    }

    private void updateStatusUI(String status) {
        // status comes from optString with an empty default, so it is never null here; an empty or
        // unknown value falls through to default.
        switch (status) {
            case "pending_accept":
                statusText.setText("待接单");
                statusText.setTextColor(0xFFE67E22);
                statusHint.setText("请及时处理用户订单");
                // Pending orders show both reject and accept; showComplete(false) also hides the
                // start button.
                showActions(true, true);
                showComplete(false);
                break;
            case "pending_payment":
                statusText.setText("待付款");
                statusText.setTextColor(0xFF3498DB);
                statusHint.setText("等待用户完成支付");
                // Awaiting payment, the actions row stays visible but every button in it is
                // hidden, since showActions hides start and showComplete hides complete.
                showActions(false, false);
                showComplete(false);
                break;
            case "assigned":
                statusText.setText("已接单");
                statusText.setTextColor(0xFF2ECC71);
                statusHint.setText("点击下方按钮开始服务");
                showActions(false, false);
                // The last call decides: showActions hides start, then showStart shows it again
                // and hides complete.
                showStart(true);
                break;
            case "processing":
            case "in_progress":
                statusText.setText("进行中");
                statusText.setTextColor(0xFF2ECC71);
                statusHint.setText("服务正在进行中");
                showActions(false, false);
                // showComplete shows complete and hides start; the two status strings are treated
                // as the same state.
                showComplete(true);
                break;
            case "completed":
                statusText.setText("已完成");
                statusText.setTextColor(0xFF999999);
                statusHint.setText("订单已完成");
                showComplete(false);
                // Terminal states hide the whole actions row after resetting the complete and
                // start buttons.
                actionsLayout.setVisibility(View.GONE);
                break;
            case "cancelled":
                statusText.setText("已取消");
                statusText.setTextColor(0xFFE74C3C);
                statusHint.setText("订单已被取消");
                showComplete(false);
                actionsLayout.setVisibility(View.GONE);
                break;
            case "refunded":
                statusText.setText("已退款");
                statusText.setTextColor(0xFFE74C3C);
                statusHint.setText("订单已退款");
                showComplete(false);
                actionsLayout.setVisibility(View.GONE);
                break;
            default:
                // An unrecognised status is shown verbatim in grey with no hint and no actions.
                statusText.setText(status);
                statusText.setTextColor(0xFF666666);
                statusHint.setText("");
                showComplete(false);
                actionsLayout.setVisibility(View.GONE);
                break;
        }
    }

    private void showActions(boolean showReject, boolean showAccept) {
        actionsLayout.setVisibility(View.VISIBLE);
        btnReject.setVisibility(showReject ? View.VISIBLE : View.GONE);
        btnAccept.setVisibility(showAccept ? View.VISIBLE : View.GONE);
        btnStart.setVisibility(View.GONE);

        // Listeners are set again on each status update; setOnClickListener replaces the previous
        // one, so they never stack.
        btnReject.setOnClickListener(v -> showRejectDialog());
        btnAccept.setOnClickListener(v -> {
            new AlertDialog.Builder(this)
                .setTitle("确认接单")
                .setMessage("确定要接单吗？")
                .setPositiveButton("确认", (d, w) -> performAction("accept"))
                .setNegativeButton("取消", null)
                .show();
        });
    }

    private void showRejectDialog() {
        // A new EditText is built for each dialog, so a reason typed earlier is not kept.
        EditText input = new EditText(this);
        input.setHint("请输入拒单原因（选填）");
        new AlertDialog.Builder(this)
            .setTitle("拒单")
            .setMessage("确定要拒绝此订单吗？")
            .setView(input)
            .setPositiveButton("确认拒单", (d, w) -> {
                String reason = input.getText().toString().trim();
                // The reason is trimmed here; performActionWithReason turns an empty result into
                // null.
                performActionWithReason(reason);
            })
            .setNegativeButton("取消", null)
            .show();
    }

    private void showComplete(boolean show) {
        btnComplete.setVisibility(show ? View.VISIBLE : View.GONE);
        btnStart.setVisibility(View.GONE);
        // Complete runs on a single tap with no confirmation dialog.
        btnComplete.setOnClickListener(v -> performAction("complete"));
    }

    private void showStart(boolean show) {
        btnStart.setVisibility(show ? View.VISIBLE : View.GONE);
        btnComplete.setVisibility(View.GONE);
        btnStart.setOnClickListener(v -> performAction("start"));
    }

    private void performAction(String action) {
        // Buttons get listeners only after a successful load, which requires a non-empty orderId,
        // so this guard does not fire on the paths shown.
        if (orderId == null) return;

        ApiService.ApiCallback cb = new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                Log.i(TAG, action + " 成功");
                Toast.makeText(OrderDetailActivity.this, getActionSuccessText(action), Toast.LENGTH_SHORT).show();
                // Reloads after 500 ms on the main looper so the refreshed status drives the
                // buttons; the reject path reloads at once instead.
                new Handler(Looper.getMainLooper()).postDelayed(() -> loadOrderDetail(), 500);
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, action + " 失败: " + error);
                Toast.makeText(OrderDetailActivity.this, "操作失败: " + error, Toast.LENGTH_SHORT).show();
            }
        };

        // An action outside these three makes no call, so its callback never runs and nothing is
        // shown.
        switch (action) {
            case "accept":
                apiService.acceptOrder(orderId, cb);
                break;
            case "start":
                apiService.startOrder(orderId, cb);
                break;
            case "complete":
                apiService.completeOrder(orderId, cb);
                break;
        }
    }

    private void performActionWithReason(String reason) {
        if (orderId == null) return;
        ApiService.ApiCallback cb = new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                Log.i(TAG, "reject 成功");
                Toast.makeText(OrderDetailActivity.this, "已拒单", Toast.LENGTH_SHORT).show();
                // Reject reloads immediately, with no delay.
                loadOrderDetail();
            }

            @Override
            public void onError(String error) {
                Log.e(TAG, "reject 失败: " + error);
                Toast.makeText(OrderDetailActivity.this, "拒单失败: " + error, Toast.LENGTH_SHORT).show();
            }
        };
        // A blank reason is sent as null; for example "  " is trimmed to "" by the dialog and
        // becomes null here.
        apiService.rejectOrder(orderId, reason != null && !reason.isEmpty() ? reason : null, cb);
    }

    /**
     * The callers shown pass only "accept", "start" or "complete", so the default text is not
     * reached by them.
     */
    private String getActionSuccessText(String action) {
        switch (action) {
            case "accept": return "已接单";
            case "start": return "已开始服务";
            case "complete": return "已完成";
            default: return "操作成功";
        }
    }
}
