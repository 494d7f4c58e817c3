/*
 * Lets a merchant enter an amount, asks the server to create a payment order, and draws the
 * returned code URL as a QR bitmap. It then runs two main-thread loops: a one-second countdown
 * from 300 seconds and a three-second payment-status poll. The polling flag gates both loops and
 * every poll callback. The first reply with a positive balance marks the screen paid, returns
 * RESULT_OK and finishes. The countdown reaching zero, or the rescan button, stops both loops and
 * restores the confirm button. While the QR area is visible, further confirm taps are ignored.
 */
package com.quarezo.life.merchant.ui.profile;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.network.ApiService;
import com.quarezo.life.merchant.util.TokenManager;

import org.json.JSONObject;

/**
 * 服务点数充值页面：生成微信支付二维码并轮询充值结果
 */
public class RechargeActivity extends AppCompatActivity {

    private EditText etAmount;
    private Button btnConfirm;
    private FrameLayout layoutQr;
    private ImageView ivQrCode;
    private TextView tvQrHint;
    private Button btnWechat;

    private String merchantId;
    private String currentOrderId;
    /**
     * Set only on poll success; the toolbar's navigation button returns RESULT_OK when it is true.
     */
    private boolean paid = false;
    private double currentAmount = 0;

    // 轮询相关
    private static final long POLL_INTERVAL_MS = 3000; // 3秒轮询一次
    /**
     * At the 3 s interval, 100 queries span about 300 s, matching the countdown length.
     */
    private static final int MAX_POLL_COUNT = 100;      // 最多查询100次（5分钟）
    private Handler pollHandler = new Handler(Looper.getMainLooper());
    private int pollCount = 0;
    /**
     * Shared stop switch: once false, any already-posted countdown or poll step and any late poll
     * reply return without posting again.
     */
    private boolean polling = false;
    private Runnable pollTask;

    // 倒计时相关
    private Handler countdownHandler = new Handler(Looper.getMainLooper());
    private Runnable countdownTask;
    private int remainingSeconds = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("服务点数充值");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> { if(paid) setResult(RESULT_OK); finish(); });

        TokenManager tm = new TokenManager(this);
        merchantId = tm.getMerchantId();

        etAmount = findViewById(R.id.et_amount);
        btnConfirm = findViewById(R.id.btn_confirm);
        layoutQr = findViewById(R.id.layout_qr);
        ivQrCode = findViewById(R.id.iv_qr_code);
        tvQrHint = findViewById(R.id.tv_qr_hint);

        btnConfirm.setOnClickListener(v -> {
            // A visible QR area means an order is already awaiting payment, so the tap is ignored.
            if (layoutQr.getVisibility() == View.VISIBLE) return;
            submitRecharge();
        });

        findViewById(R.id.btn_rescan).setOnClickListener(v -> {
            // Drops the current QR and both loops and returns to amount entry; a new order needs
            // another confirm tap.
            stopPolling();
            resetQr();
        });
    }

    /** 提交充值 */
    private void submitRecharge() {
        // Rejects empty, non-numeric, zero or negative amounts and a missing merchant id before
        // any request; " 12.5 " trims and parses to 12.5.
        String amtStr = etAmount.getText().toString().trim();
        if (TextUtils.isEmpty(amtStr)) {
            Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
            return;
        }
        double amount;
        try {
            amount = Double.parseDouble(amtStr);
            if (amount <= 0) {
                Toast.makeText(this, "金额必须大于0", Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (NumberFormatException e) {
            Toast.makeText(this, "请输入有效金额", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(merchantId)) {
            Toast.makeText(this, "商家信息异常，请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }

        currentAmount = amount;
        // Disabled during order creation so a second tap cannot start a second order; both failure
        // paths re-enable it.
        btnConfirm.setEnabled(false);
        btnConfirm.setText("创建订单中...");
        layoutQr.setVisibility(View.GONE);

        ApiService.getInstance().rechargeCreateNative(merchantId, amount, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Switches to the UI thread because handling the result updates views.
                runOnUiThread(() -> handleRechargeCreateResult(result));
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    Toast.makeText(RechargeActivity.this, "创建订单失败: " + error, Toast.LENGTH_SHORT).show();
                    btnConfirm.setEnabled(true);
                    btnConfirm.setText("确认充值");
                });
            }
        });
    }

    /** 处理创建支付单结果 */
    private void handleRechargeCreateResult(JSONObject result) {
        boolean success = result.optBoolean("success", false);
        if (!success) {
            // Error text prefers error, then message, then a fixed default.
            String errMsg = result.optString("error", result.optString("message", "创建支付单失败"));
            Toast.makeText(RechargeActivity.this, "创建支付失败: " + errMsg, Toast.LENGTH_SHORT).show();
            btnConfirm.setEnabled(true);
            btnConfirm.setText("确认充值");
            return;
        }

        // Accepts the code URL under either the camelCase or the snake_case key.
        String codeUrl = result.optString("codeUrl", "");
        if (TextUtils.isEmpty(codeUrl)) {
            codeUrl = result.optString("code_url", "");
        }

        if (!TextUtils.isEmpty(codeUrl)) {
            // A null bitmap still shows the QR area and starts polling; the only sign is the toast
            // from generateQrBitmap.
            Bitmap bitmap = generateQrBitmap(codeUrl, 480);
            if (bitmap != null) ivQrCode.setImageBitmap(bitmap);
            layoutQr.setVisibility(View.VISIBLE);
            // The first hint reads 5分00秒后过期, matching the 300 seconds that startPolling sets.
            tvQrHint.setText("请用微信扫二维码付款 · " + formatCountdown(300));
            btnConfirm.setVisibility(View.GONE);
            // 开始轮询查是否支付成功
            startPolling();
        } else {
            Toast.makeText(RechargeActivity.this,
                "充值异常：未获取到支付二维码，请稍后重试", Toast.LENGTH_LONG).show();
            btnConfirm.setEnabled(true);
            btnConfirm.setText("确认充值");
        }
    }

    /** 启动轮询 + 倒计时 */
    private void startPolling() {
        polling = true;
        pollCount = 0;
        // 倒计时 5分钟
        remainingSeconds = 300;
        // Ticks once a second: 300 becomes 299 after the first second, and when it reaches 0 after
        // 300 ticks, onPollTimeout resets the screen instead of posting again.
        countdownTask = new Runnable() {
            @Override
            public void run() {
                if (!polling) return;
                remainingSeconds--;
                if (remainingSeconds <= 0) {
                    // 超时
                    onPollTimeout();
                } else {
                    tvQrHint.setText("请用微信扫二维码付款 · " + formatCountdown(remainingSeconds));
                    countdownHandler.postDelayed(this, 1000);
                }
            }
        };
        countdownHandler.postDelayed(countdownTask, 1000);

        // 开始轮询查后台
        pollTask = new Runnable() {
            @Override
            public void run() {
                if (!polling) return;
                pollCount++;
                if (pollCount > MAX_POLL_COUNT) {
                    return; // 轮询超时，等倒计时一起
                }
                doPollConfirm();
            }
        };
        // The first query waits one full interval after the QR is shown.
        pollHandler.postDelayed(pollTask, POLL_INTERVAL_MS);
    }

    /** 执行一次查后台充值结果 */
    private void doPollConfirm() {
        ApiService.getInstance().rechargeConfirm(merchantId, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Drops replies that arrive after stopPolling or a timeout, so a stopped loop is
                // not restarted.
                if (!polling) return;
                double balance = result.optDouble("balance", 0);
                // Any positive balance in the reply counts as paid; zero or a missing field means
                // keep waiting.
                if (balance > 0) {
                    // 充值成功！
                    pollHandler.post(() -> onPollSuccess(balance));
                } else {
                    // 还未到账，继续轮询
                    pollHandler.postDelayed(pollTask, POLL_INTERVAL_MS);
                }
            }

            @Override
            public void onError(String error) {
                // A failed query is treated like "not yet paid" and schedules the next poll.
                if (!polling) return;
                // 轮询失败不打断，继续轮询
                pollHandler.postDelayed(pollTask, POLL_INTERVAL_MS);
            }
        });
    }

    /** 轮询检测到支付成功 */
    private void onPollSuccess(double newBalance) {
        // Clearing polling first makes the countdown return at its next tick; the result is set
        // before finish so the caller sees it.
        polling = false;
        paid = true;
        Toast.makeText(this, "充值成功！余额: ¥" + String.format("%.2f", newBalance), Toast.LENGTH_LONG).show();
        setResult(RESULT_OK);
        finish();
    }

    /** 轮询超时 */
    private void onPollTimeout() {
        polling = false;
        Toast.makeText(this, "支付超时，请重试", Toast.LENGTH_LONG).show();
        resetQr();
    }

    /** 停止轮询 */
    private void stopPolling() {
        polling = false;
        // The null checks cover a stop before startPolling has built the runnables, such as
        // leaving the screen before any QR was shown.
        if (pollHandler != null && pollTask != null) {
            pollHandler.removeCallbacks(pollTask);
        }
        if (countdownHandler != null && countdownTask != null) {
            countdownHandler.removeCallbacks(countdownTask);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending posts so neither loop keeps running against a destroyed activity.
        stopPolling();
    }

    /** 重置二维码区域 */
    private void resetQr() {
        stopPolling();
        layoutQr.setVisibility(View.GONE);
        btnConfirm.setVisibility(View.VISIBLE);
        btnConfirm.setText("确认充值");
        btnConfirm.setEnabled(true);
    }

    /** 格式化倒计时：300秒 → "5分00秒后过期" */
    private String formatCountdown(int seconds) {
        // For 125 seconds, m is 2 and s is 5, giving "2分05秒后过期"; below 60, for example 45, only
        // "45秒后过期" is shown.
        int m = seconds / 60;
        int s = seconds % 60;
        if (m > 0) return m + "分" + String.format("%02d", s) + "秒后过期";
        return s + "秒后过期";
    }

    /** 生成二维码 Bitmap */
    private Bitmap generateQrBitmap(String text, int size) {
        try {
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Dark modules become opaque black and light ones fully transparent, so the
                    // ImageView background shows through.
                    pixels[y * size + x] = matrix.get(x, y) ? 0xFF000000 : 0x00FFFFFF;
                }
            }
            Bitmap bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // The stride equals size because each row in the pixel array holds exactly size
            // entries.
            bmp.setPixels(pixels, 0, size, 0, 0, size, size);
            return bmp;
        } catch (WriterException e) {
            // Only WriterException is caught; the caller treats null as "keep the current image".
            Toast.makeText(this, "生成二维码失败", Toast.LENGTH_SHORT).show();
            return null;
        }
    }
}
