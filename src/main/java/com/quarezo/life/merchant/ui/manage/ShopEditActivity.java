package com.quarezo.life.merchant.ui.manage;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.network.ApiService;
import com.quarezo.life.merchant.util.LocationReporter;
import com.quarezo.life.merchant.util.TokenManager;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 店铺设置页：加载 / 保存商家信息，获取当前位置并上报。
 */
public class ShopEditActivity extends AppCompatActivity {

    private static final String TAG = "ShopEditActivity";
    private static final int REQUEST_LOCATION = 2001;

    private EditText etShopName, etPhone, etCategory, etAddress, etDescription;
    private EditText etWorkStart, etWorkEnd, etRestDays, etServiceRadius;
    private TextView tvLocation;
    private Button btnSave;
    private TokenManager tokenManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_edit);
        setTitle("店铺设置");

        tokenManager = new TokenManager(this);

        etShopName = findViewById(R.id.etShopName);
        etPhone = findViewById(R.id.etPhone);
        etCategory = findViewById(R.id.etCategory);
        etAddress = findViewById(R.id.etAddress);
        etDescription = findViewById(R.id.etDescription);
        etWorkStart = findViewById(R.id.etWorkStart);
        etWorkEnd = findViewById(R.id.etWorkEnd);
        etRestDays = findViewById(R.id.etRestDays);
        etServiceRadius = findViewById(R.id.etServiceRadius);
        tvLocation = findViewById(R.id.tvLocation);
        btnSave = findViewById(R.id.btnSave);

        btnSave.setOnClickListener(v -> saveInfo());
        findViewById(R.id.btnGetLocation).setOnClickListener(v -> getLocation());

        loadInfo();
    }

    /** 加载商家信息到输入框 */
    private void loadInfo() {
        String merchantId = tokenManager.getMerchantId();
        if (merchantId.isEmpty()) return;

        ApiService.getInstance().getMerchantInfo(merchantId, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (isFinishing()) return;
                // 兼容 merchant 字段包裹或直接返回
                JSONObject m = data.optJSONObject("merchant");
                if (m == null) m = data;
                String name = m.optString("name", "");
                if (name.isEmpty()) name = m.optString("merchantName", "");
                etShopName.setText(name);
                etPhone.setText(m.optString("phone", ""));
                etCategory.setText(m.optString("category", ""));
                etAddress.setText(m.optString("address", ""));
                etDescription.setText(m.optString("description", ""));
                etWorkStart.setText(m.optString("workStart", ""));
                etWorkEnd.setText(m.optString("workEnd", ""));
                etRestDays.setText(m.optString("restDays", ""));
                // 位置、服务半径可能在 location 对象里（与 LocationReporter 读取的一致）
                JSONObject loc = m.optJSONObject("location");
                if (loc == null) loc = m;
                etServiceRadius.setText(m.optString("serviceRadius", loc.optString("serviceRadius", "")));
                if (loc.has("latitude") && loc.has("longitude")) {
                    showLocation(loc.optDouble("latitude"), loc.optDouble("longitude"));
                }
            }

            @Override
            public void onError(String message) {
                Log.w(TAG, "获取商家信息失败: " + message);
                Toast.makeText(ShopEditActivity.this, "加载失败：" + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 保存商家信息 */
    private void saveInfo() {
        String name = etShopName.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, "请输入店铺名称", Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject body = new JSONObject();
        try {
            body.put("name", name);
            body.put("phone", etPhone.getText().toString().trim());
            body.put("category", etCategory.getText().toString().trim());
            body.put("address", etAddress.getText().toString().trim());
            body.put("description", etDescription.getText().toString().trim());
            body.put("workStart", etWorkStart.getText().toString().trim());
            body.put("workEnd", etWorkEnd.getText().toString().trim());
            body.put("restDays", etRestDays.getText().toString().trim());
            // 服务半径（米）为空或不是数字时不发送
            body.put("serviceRadius", Integer.parseInt(etServiceRadius.getText().toString().trim()));
        } catch (Exception ignored) {}

        btnSave.setEnabled(false);
        ApiService.getInstance().updateMerchantInfo(tokenManager.getMerchantId(), body, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (isFinishing()) return;
                // 更新本地缓存的商户名称
                tokenManager.saveMerchantName(name);
                Toast.makeText(ShopEditActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onError(String message) {
                if (isFinishing()) return;
                btnSave.setEnabled(true);
                Toast.makeText(ShopEditActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** 获取当前位置并上报到后端 */
    private void getLocation() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
            return;
        }
        tvLocation.setText("定位中...");
        // reportOnce 自行定位并上报，这里同时取一次位置用于显示
        LocationReporter.reportOnce(this);
        LocationReporter.requestCurrentLocation(this, loc -> {
            if (isFinishing()) return;
            if (loc == null) {
                tvLocation.setText("定位失败，请检查定位权限和定位开关");
                return;
            }
            showLocation(loc.getLatitude(), loc.getLongitude());
        });
    }

    private void showLocation(double lat, double lng) {
        tvLocation.setText(String.format(Locale.CHINA, "纬度 %.6f，经度 %.6f", lat, lng));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getLocation();
        } else if (requestCode == REQUEST_LOCATION) {
            Toast.makeText(this, "未授予定位权限", Toast.LENGTH_SHORT).show();
        }
    }
}
