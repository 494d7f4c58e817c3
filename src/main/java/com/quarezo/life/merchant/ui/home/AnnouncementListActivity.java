package com.quarezo.life.merchant.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarezo.life.merchant.databinding.ActivityAnnouncementListBinding;
import com.quarezo.life.merchant.databinding.ItemAnnouncementBinding;
import com.quarezo.life.merchant.network.ApiService;
import com.quarezo.life.merchant.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 平台公告列表
 * API: GET /api/announcements
 */
public class AnnouncementListActivity extends AppCompatActivity {

    private ActivityAnnouncementListBinding binding;
    private final List<JSONObject> items = new ArrayList<>();
    private final AnnouncementAdapter adapter = new AnnouncementAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAnnouncementListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle("平台公告");

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);

        loadData();
    }

    private void loadData() {
        ApiService.getInstance().getAnnouncements(new ApiService.ApiArrayCallback() {
            @Override
            public void onSuccess(JSONArray data) {
                if (isFinishing()) return;
                items.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.optJSONObject(i);
                    if (obj != null) items.add(obj);
                }
                adapter.notifyDataSetChanged();
                if (items.isEmpty()) {
                    Toast.makeText(AnnouncementListActivity.this, "暂无公告", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String message) {
                if (isFinishing()) return;
                Toast.makeText(AnnouncementListActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.ViewHolder> {
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(ItemAnnouncementBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            JSONObject item = items.get(position);
            holder.b.tvTitle.setText(item.optString("title", ""));
            // 没有摘要时取正文
            String summary = item.optString("summary", "");
            if (summary.isEmpty()) summary = item.optString("content", "");
            holder.b.tvSummary.setText(summary);
            // 时间为空时不显示（parseIsoToTimestamp 对空值返回当前时间）
            String createdAt = item.optString("createdAt", item.optString("created_at", ""));
            holder.b.tvTime.setText(createdAt.isEmpty() ? ""
                    : DateUtils.formatShort(DateUtils.parseIsoToTimestamp(createdAt)));
        }

        @Override
        public int getItemCount() { return items.size(); }

        class ViewHolder extends RecyclerView.ViewHolder {
            final ItemAnnouncementBinding b;

            ViewHolder(ItemAnnouncementBinding b) {
                super(b.getRoot());
                this.b = b;
            }
        }
    }
}
