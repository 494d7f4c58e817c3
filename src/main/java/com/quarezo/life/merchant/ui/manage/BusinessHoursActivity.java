/*
 * Edits a merchant's weekly business hours as seven rows, index 0 for Monday to 6 for Sunday, each
 * with a start time, end time and on/off switch. The arrays startTimes, endTimes and enabled hold
 * the values; initViews binds each row's views by generated id names and wires them to update
 * those arrays. loadData overwrites arrays and views from the server, while the time picker and
 * switches change them locally. saveHours sends all seven days at once, and a failed load disables
 * the save button.
 */
package com.quarezo.life.merchant.ui.manage;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.network.ApiService;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessHoursActivity extends AppCompatActivity {

    private TextView[] tvStarts = new TextView[7];
    private TextView[] tvEnds = new TextView[7];
    private Switch[] switches = new Switch[7];
    private String[] dayNames = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    /**
     * Defaults of 09:00 to 18:00, all enabled, stay in effect for any day the server reply does
     * not cover.
     */
    private String[] startTimes = {"09:00", "09:00", "09:00", "09:00", "09:00", "09:00", "09:00"};
    private String[] endTimes = {"18:00", "18:00", "18:00", "18:00", "18:00", "18:00", "18:00"};
    private boolean[] enabled = {true, true, true, true, true, true, true};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_hours);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("营业时间");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());

        initViews();
        loadData();
    }

    private void initViews() {
        for (int i = 0; i < 7; i++) {
            final int index = i;
            // Ids are built from the day number, so i = 0 looks up "tv_start_1"; the layout must
            // define all seven of each name for findViewById to find them.
            int startResId = getResources().getIdentifier("tv_start_" + (i + 1), "id", getPackageName());
            int endResId = getResources().getIdentifier("tv_end_" + (i + 1), "id", getPackageName());
            int switchResId = getResources().getIdentifier("switch_day_" + (i + 1), "id", getPackageName());

            tvStarts[i] = findViewById(startResId);
            tvEnds[i] = findViewById(endResId);
            switches[i] = findViewById(switchResId);

            tvStarts[i].setOnClickListener(v -> showTimePicker(index, true));
            tvEnds[i].setOnClickListener(v -> showTimePicker(index, false));

            // The switch only updates the array; nothing is sent until save is pressed.
            switches[i].setOnCheckedChangeListener((buttonView, isChecked) -> {
                enabled[index] = isChecked;
            });
        }

        Button btnSave = findViewById(R.id.btn_save);
        btnSave.setOnClickListener(v -> saveHours());
    }

    private void loadData() {
        String merchantId = getSharedPreferences("merchant_pref", MODE_PRIVATE).getString("merchantId", "");
        ApiService.getInstance().getBusinessHours(merchantId, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONArray hours = result.optJSONArray("hours");
                // Without an "hours" array nothing is changed and save stays enabled with the
                // defaults.
                if (hours != null) {
                    runOnUiThread(() -> {
                        // Entries are matched to days by position, not by a field; only the first
                        // seven are read, and a shorter array leaves the remaining days at their
                        // defaults.
                        for (int i = 0; i < hours.length() && i < 7; i++) {
                            JSONObject day = hours.optJSONObject(i);
                            if (day != null) {
                                enabled[i] = day.optBoolean("enabled", true);
                                startTimes[i] = day.optString("start", "09:00");
                                endTimes[i] = day.optString("end", "18:00");
                                // setChecked fires the switch listener, which writes the same
                                // value back into enabled[i].
                                switches[i].setChecked(enabled[i]);
                                tvStarts[i].setText(startTimes[i]);
                                tvEnds[i].setText(endTimes[i]);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(String message) {
                // 没读到服务端的营业时间时不能保存，免得默认值覆盖已有设置
                runOnUiThread(() -> {
                    Toast.makeText(BusinessHoursActivity.this, "加载营业时间失败: " + message, Toast.LENGTH_SHORT).show();
                    findViewById(R.id.btn_save).setEnabled(false);
                });
            }
        });
    }

    private void showTimePicker(int index, boolean isStart) {
        String current = isStart ? startTimes[index] : endTimes[index];
        // Times are expected as "HH:mm"; "09:30" gives hour 9 and minute 30 as the picker's
        // starting value.
        String[] parts = current.split(":");
        int hour = Integer.parseInt(parts[0]);
        int minute = Integer.parseInt(parts[1]);

        TimePickerDialog dialog = new TimePickerDialog(this, (view, hourOfDay, minuteOfHour) -> {
            // Hours and minutes are zero-padded, so 7 and 5 become "07:05", the same format the
            // picker reads back; the final true argument selects 24-hour mode.
            String time = String.format("%02d:%02d", hourOfDay, minuteOfHour);
            if (isStart) {
                startTimes[index] = time;
                tvStarts[index].setText(time);
            } else {
                endTimes[index] = time;
                tvEnds[index].setText(time);
            }
        }, hour, minute, true);
        dialog.show();
    }

    private void saveHours() {
        JSONArray hours = new JSONArray();
        for (int i = 0; i < 7; i++) {
            JSONObject day = new JSONObject();
            try {
                // Days are numbered 1 to 7 here, so index 0 (Monday) is sent as day 1.
                day.put("day", i + 1);
                day.put("enabled", enabled[i]);
                day.put("start", startTimes[i]);
                day.put("end", endTimes[i]);
            } catch (Exception e) {
                Log.e("BusinessHoursActivity", "构建营业时间JSON失败", e);
            }
            hours.put(day);
        }

        String merchantId = getSharedPreferences("merchant_pref", MODE_PRIVATE).getString("merchantId", "");
        // All seven days are sent on every save, including days whose switch is off.
        ApiService.getInstance().setBusinessHours(merchantId, hours, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                runOnUiThread(() -> Toast.makeText(BusinessHoursActivity.this, "保存成功", Toast.LENGTH_SHORT).show());
            }

            @Override
            public void onError(String message) {
                runOnUiThread(() -> Toast.makeText(BusinessHoursActivity.this, message, Toast.LENGTH_SHORT).show());
            }
        });
    }
}
