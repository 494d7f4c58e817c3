/*
 * Shows the phone-and-password login screen and sends an already logged-in merchant on to
 * MainActivity. On start it first looks for a crash report left by QuarezoApp's handler. If one is
 * found, it deletes the file, clears the saved login through TokenManager and shows the report;
 * otherwise a saved login skips straight to MainActivity. A login request goes through ApiService,
 * and on success the token and merchant data are saved. A background thread then registers the HMS
 * push token with the server while MainActivity and WebSocketService are started. A successful
 * registration returns the new phone number through onActivityResult to prefill the form.
 */
package com.quarezo.life.merchant.auth;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.quarezo.life.merchant.databinding.ActivityLoginBinding;
import com.quarezo.life.merchant.network.ApiService;
import com.quarezo.life.merchant.service.WebSocketService;
import com.quarezo.life.merchant.ui.MainActivity;
import com.quarezo.life.merchant.util.TokenManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    /**
     * Request code that matches the RegisterActivity launch to its result in onActivityResult.
     */
    private static final int REQUEST_REGISTER = 1001;

    private ActivityLoginBinding binding;
    private TokenManager tokenManager;
    private ApiService api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        tokenManager = new TokenManager(this);
        api = ApiService.getInstance();

        // 检查是否有上次崩溃报告
        String[] crashInfo = readCrashReport();
        // A crash report takes precedence over a saved login, so the launch after a crash always
        // shows the login screen instead of going back to MainActivity.
        if (crashInfo != null) {
            // 上次有崩溃：清除 token，不自动登录
            tokenManager.clear();
            showCrashDialog(crashInfo);
            // 不 return，继续加载视图，让用户重新登录
        } else if (tokenManager.isLoggedIn()) {
            // finish() removes this screen from the back stack, and return skips setupViews
            // because no form is needed.
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        setupViews();

        // 设置状态栏颜色
        getWindow().setStatusBarColor(0xFF03A9F4);
    }

    private void setupViews() {
        binding.loginBtn.setOnClickListener(v -> attemptLogin());

        binding.loginRegisterLink.setOnClickListener(v -> {
            startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_REGISTER);
        });

        // 恢复上次填写的手机号
        String savedPhone = tokenManager.getPhone();
        if (!savedPhone.isEmpty()) {
            // Prefills the phone number saved after the last successful login response.
            binding.loginPhone.setText(savedPhone);
        }

        // 尝试从缓存设置平台名称
        String cachedName = tokenManager.getPlatformName();
        if (cachedName != null && !cachedName.isEmpty()) {
            try {
                binding.tvLoginTitle.setText(cachedName);
            } catch (Exception e) {
                // 设置失败时保留默认标题
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result that carries data is handled; a cancelled registration leaves
        // the form untouched.
        if (requestCode == REQUEST_REGISTER && resultCode == RESULT_OK && data != null) {
            // 注册成功，填上手机号
            String phone = data.getStringExtra("registeredPhone");
            if (phone != null && !phone.isEmpty()) {
                binding.loginPhone.setText(phone);
                // 自动聚焦到密码框
                binding.loginPassword.requestFocus();
            }
        }
    }

    private void attemptLogin() {
        // Both fields are trimmed, so spaces around the password are dropped before it is sent.
        String phone = binding.loginPhone.getText().toString().trim();
        String password = binding.loginPassword.getText().toString().trim();

        // Checks run in order: empty phone, empty password, then length. The first failure marks
        // its field and stops, so "1380013800" with a password fails only the length check, since
        // it has 10 characters.
        if (phone.isEmpty()) {
            binding.loginPhone.setError("请输入手机号");
            binding.loginPhone.requestFocus();
            return;
        }
        if (password.isEmpty()) {
            binding.loginPassword.setError("请输入密码");
            binding.loginPassword.requestFocus();
            return;
        }
        // Only the length of 11 is checked, not which characters are used.
        if (phone.length() != 11) {
            binding.loginPhone.setError("手机号格式不正确");
            binding.loginPhone.requestFocus();
            return;
        }

        // Hides the button while the request is pending, so a second tap cannot send another
        // login.
        setLoading(true);

        api.login(phone, password, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The callback can arrive after the screen has started closing; returning early
                // avoids touching its views.
                if (isFinishing()) return;

                setLoading(false);

                // 立即保存手机号和 token
                tokenManager.savePhone(phone);

                try {
                    String token = result.optString("token", "");
                    JSONObject merchant = result.optJSONObject("merchant");
                    String merchantId = merchant != null ? merchant.optString("merchantId", "") : "";

                    // Token, merchant id and name are saved only when both token and id are
                    // non-empty. Otherwise nothing is stored, but the flow still goes on to
                    // MainActivity below.
                    if (!token.isEmpty() && !merchantId.isEmpty()) {
                        tokenManager.saveToken(token);
                        tokenManager.saveMerchantId(merchantId);
                        tokenManager.saveMerchantName(
                                merchant != null ? merchant.optString("name", "") : ""
                        );
                    }
                } catch (Exception e) {
                    Log.e("Login", "保存登录信息失败", e);
                }

                // 后台获取 HMS Token 并注册到服务器
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs on its own thread because getToken blocks. MainActivity is
                            // started right after without waiting for it.
                            String hmsToken = HmsInstanceId.getInstance(getApplicationContext())
                                    .getToken("YOUR_HMS_APP_ID", "HCM");
                            // 若 getToken 返回空，尝试从缓存取（Application 启动时可能已获取）
                            if (hmsToken == null || hmsToken.isEmpty()) {
                                // Falls back to the token QuarezoApp cached at startup under the
                                // same key.
                                hmsToken = tokenManager.getString("cached_hms_token", "");
                            }
                            if (hmsToken == null || hmsToken.isEmpty()) {
                                Log.w("Login", "HMS Token 获取失败，跳过注册");
                                return;
                            }

                            JSONObject tokenBody = new JSONObject();
                            // The merchant id is read back from TokenManager rather than taken
                            // from the response object.
                            tokenBody.put("merchantId", tokenManager.getMerchantId());
                            tokenBody.put("hmsPushToken", hmsToken);
                            ApiService.getInstance().requestPost(
                                    "/api/hms-push/register-token", tokenBody,
                                    new ApiService.ApiCallback() {
                                        @Override
                                        public void onSuccess(JSONObject data) {
                                            Log.i("Login", "HMS Push Token 注册成功");
                                        }

                                        @Override
                                        public void onError(String msg) {
                                            Log.w("Login", "HMS Push Token 注册失败: " + msg);
                                        }
                                    }
                            );
                        } catch (ApiException e) {
                            Log.w("Login", "获取 HMS Token 失败: " + e.getMessage());
                        } catch (Exception e) {
                            Log.w("Login", "HMS Token 异常: " + e.getMessage());
                        }
                    }
                }).start();

                // Starts MainActivity and the socket service, then finish() removes the login
                // screen so Back does not return to it.
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                startService(new Intent(LoginActivity.this, WebSocketService.class));
                finish();
            }

            @Override
            public void onError(String message) {
                if (isFinishing()) return;
                // Re-enables the form for another try and shows the server's message as given.
                setLoading(false);
                binding.loginError.setVisibility(View.VISIBLE);
                binding.loginError.setText(message);
            }
        });
    }

    private void setLoading(boolean loading) {
        // Swaps the button for the progress view and locks both inputs while a request is in
        // flight.
        binding.loginBtn.setVisibility(loading ? View.GONE : View.VISIBLE);
        binding.loginLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.loginPhone.setEnabled(!loading);
        binding.loginPassword.setEnabled(!loading);
    }

    /**
     * 读取上次崩溃报告
     * @return String[] { 时间, 摘要错误, 完整内容 } 或 null
     */
    private String[] readCrashReport() {
        // Same file name as QuarezoApp.CRASH_FILE.
        File file = new File(getFilesDir(), "crash_last.log");
        // No file means no crash since the last report was read, so normal startup continues.
        if (!file.exists()) {
            return null;
        }

        try {
            // 读取文件内容（格式：=== CRASH === / Time: ... / Message: ... / Stack: ...）
            StringBuilder sb = new StringBuilder();
            try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream(file),
                            StandardCharsets.UTF_8
                    )
            )) {
                String line;
                while ((line = br.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            }

            // 删除崩溃文件，避免重复显示
            //noinspection ResultOfMethodCallIgnored
            file.delete();

            // The file is already deleted at this point, so a report is shown at most once even if
            // parsing finds nothing in it.
            String content = sb.toString();
            String crashTime = "";
            String crashMessage = "";
            // Scans each line for the two labels written by saveCrashReport; 6 and 9 are the
            // lengths of "Time: " and "Message: ". A message containing line breaks yields only
            // its first line.
            for (String l : content.split("\n")) {
                if (l.startsWith("Time: ")) {
                    crashTime = l.substring(6);
                } else if (l.startsWith("Message: ")) {
                    crashMessage = l.substring(9);
                }
            }

            // Index 0 is the time, 1 the message summary, and 2 the whole file text including the
            // stack.
            return new String[]{ crashTime, crashMessage, content };
        } catch (Exception e) {
            // Any read failure is treated as no crash. The file stays in that case because delete
            // has not run yet.
            return null;
        }
    }

    /**
     * 显示崩溃检测对话框
     */
    private void showCrashDialog(String[] crashInfo) {
        // Null entries fall back to defaults, and the full file text, stack included, is appended
        // to the dialog message.
        String time = crashInfo[0] != null ? crashInfo[0] : "";
        String summary = crashInfo[1] != null ? crashInfo[1] : "未知错误";
        String detail = crashInfo[2] != null ? crashInfo[2] : "";

        // Not cancelable, so it closes only through its button. The login form beneath is set up
        // later in the same onCreate.
        new AlertDialog.Builder(this)
                .setTitle("应用发生崩溃")
                .setMessage(
                        "应用在上次运行时发生崩溃，已自动清除登录状态。\n\n" +
                        "崩溃时间：" + time + "\n" +
                        "错误信息：" + summary +
                        "\n\n请重新登录。如果问题持续出现，请联系开发人员：\n" +
                        detail
                )
                .setPositiveButton("知道了", null)
                .setCancelable(false)
                .show();
    }
}
