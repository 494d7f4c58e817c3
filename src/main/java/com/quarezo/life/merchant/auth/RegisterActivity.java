package com.quarezo.life.merchant.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quarezo.life.merchant.databinding.ActivityRegisterBinding;
import com.quarezo.life.merchant.network.ApiService;

import org.json.JSONObject;

/**
 * 商家注册页。注册成功后把手机号带回 LoginActivity（extra "registeredPhone"）。
 */
public class RegisterActivity extends AppCompatActivity {

    private ActivityRegisterBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRegisterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        binding.regBtn.setOnClickListener(v -> attemptRegister());
    }

    private void attemptRegister() {
        String name = binding.regName.getText().toString().trim();
        String phone = binding.regPhone.getText().toString().trim();
        String password = binding.regPassword.getText().toString().trim();
        String category = binding.regCategory.getText().toString().trim();

        if (name.isEmpty()) {
            binding.regName.setError("请输入店铺名称");
            binding.regName.requestFocus();
            return;
        }
        if (phone.isEmpty()) {
            binding.regPhone.setError("请输入手机号");
            binding.regPhone.requestFocus();
            return;
        }
        if (password.isEmpty()) {
            binding.regPassword.setError("请输入密码");
            binding.regPassword.requestFocus();
            return;
        }
        if (category.isEmpty()) {
            binding.regCategory.setError("请输入经营类别");
            binding.regCategory.requestFocus();
            return;
        }
        // 与登录页相同，只检查长度
        if (phone.length() != 11) {
            binding.regPhone.setError("手机号格式不正确");
            binding.regPhone.requestFocus();
            return;
        }

        JSONObject body = new JSONObject();
        try {
            body.put("name", name);
            body.put("phone", phone);
            body.put("password", password);
            body.put("category", category);
        } catch (Exception ignored) {}

        setLoading(true);
        ApiService.getInstance().requestPost("/api/merchant/register", body, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (isFinishing()) return;
                setLoading(false);
                Toast.makeText(RegisterActivity.this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
                // 把手机号带回登录页
                setResult(RESULT_OK, new Intent().putExtra("registeredPhone", phone));
                finish();
            }

            @Override
            public void onError(String message) {
                if (isFinishing()) return;
                setLoading(false);
                Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void setLoading(boolean loading) {
        binding.regBtn.setVisibility(loading ? View.GONE : View.VISIBLE);
        binding.regLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
