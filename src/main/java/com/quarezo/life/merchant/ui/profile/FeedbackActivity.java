/*
 * Collects a feedback type, a message and an optional contact, and submits them as one text.
 * submitFeedback checks the message, builds the combined string and disables the submit button
 * while the request runs. It then closes the screen on success or restores the button on error.
 */
package com.quarezo.life.merchant.ui.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.network.ApiService;

import org.json.JSONObject;

/**
 * 意见反馈页，提交商家反馈
 */
public class FeedbackActivity extends AppCompatActivity {

    private Spinner spinnerType;
    private EditText etContent, etContact;
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("意见反馈");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        spinnerType = findViewById(R.id.spinner_type);
        etContent = findViewById(R.id.et_content);
        etContact = findViewById(R.id.et_contact);
        btnSubmit = findViewById(R.id.btn_submit);

        // 反馈类型选项
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                new String[]{"建议", "Bug反馈", "投诉", "其他"});
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerType.setAdapter(adapter);

        btnSubmit.setOnClickListener(v -> submitFeedback());
    }

    private void submitFeedback() {
        String content = etContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
            return;
        }

        // Read from the fixed four-entry adapter set up in onCreate; the first entry stays
        // selected until the user picks another.
        String type = (String) spinnerType.getSelectedItem();
        String contact = etContact.getText().toString().trim();
        // Example: type 投诉, content "slow" and contact "123" give "[投诉] slow", then a new line
        // "联系方式：123". The contact line is left out when the contact is empty.
        String fullContent = "[" + type + "] " + content;
        if (!TextUtils.isEmpty(contact)) {
            fullContent += "\n联系方式：" + contact;
        }

        // Disabled so repeated taps cannot send duplicate submissions while the request is
        // pending.
        btnSubmit.setEnabled(false);
        btnSubmit.setText("提交中...");

        ApiService.getInstance().submitFeedback(fullContent, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                runOnUiThread(() -> {
                    Toast.makeText(FeedbackActivity.this, "感谢您的反馈！", Toast.LENGTH_SHORT).show();
                    finish();
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    Toast.makeText(FeedbackActivity.this, error, Toast.LENGTH_SHORT).show();
                    // Restores the button so the merchant can retry; the entered text is kept.
                    btnSubmit.setEnabled(true);
                    btnSubmit.setText("提交反馈");
                });
            }
        });
    }
}
