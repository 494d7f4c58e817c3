/*
 * Shows the merchant's customer evaluations with summary figures and lets the merchant reply to
 * unanswered ones. onCreate reads the merchant id from the "merchant_pref" preferences, attaches
 * the inner adapter to the RecyclerView and calls loadData. loadData fetches one page of feedback,
 * replaces evaluationList and recomputes the count, average score and good rate. The adapter reads
 * evaluationList directly, so the list and notifyDataSetChanged change together on the UI thread.
 * A submitted reply goes through replyFeedback, and on success loadData reloads the page so the
 * reply text takes the place of the input box.
 */
package com.quarezo.life.merchant.ui.profile;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.network.ApiService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商家评价列表页
 */
public class EvaluationListActivity extends AppCompatActivity {

    private TextView tvTotalCount, tvAvgScore, tvGoodRate;
    private RecyclerView recyclerView;
    private EvaluationAdapter adapter;
    /**
     * Backing data for the adapter; only loadData's success callback replaces its contents, and it
     * does so on the UI thread.
     */
    private List<JSONObject> evaluationList = new ArrayList<>();
    /**
     * Page number sent to getFeedbacks, starting at 1.
     */
    private int currentPage = 1;
    /**
     * Empty string when no merchantId has been stored; it is passed to the API as is.
     */
    private String merchantId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("评价管理");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        SharedPreferences prefs = getSharedPreferences("merchant_pref", MODE_PRIVATE);   // TokenManager 存放 merchantId 的文件
        merchantId = prefs.getString("merchantId", "");

        tvTotalCount = findViewById(R.id.tv_total_count);
        tvAvgScore = findViewById(R.id.tv_avg_score);
        tvGoodRate = findViewById(R.id.tv_good_rate);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new EvaluationAdapter();
        recyclerView.setAdapter(adapter);

        // Called only after the summary views and adapter exist, since the success callback writes
        // to both.
        loadData();
    }

    private void loadData() {
        ApiService.getInstance().getFeedbacks(merchantId, currentPage, new ApiService.ApiArrayCallback() {
            @Override
            public void onSuccess(JSONArray data) {
                // Both the list change and the view updates are posted to the UI thread because
                // the adapter reads the same list while drawing.
                runOnUiThread(() -> {
                    // Clearing first makes each load replace the list rather than append to it, so
                    // only the latest page is shown.
                    evaluationList.clear();
                    for (int i = 0; i < data.length(); i++) {
                        evaluationList.add(data.optJSONObject(i));
                    }
                    adapter.notifyDataSetChanged();
                    // Stats cover only the evaluations in this page. A missing score counts as 0,
                    // and a score of 4 or more counts as good.
                    int total = 0; double avgSum = 0; int good = 0;
                    for (JSONObject e : evaluationList) {
                        total++;
                        double s = e.optDouble("score", 0);
                        avgSum += s;
                        if (s >= 4) good++;
                    }
                    tvTotalCount.setText(String.valueOf(total));
                    // The guard avoids dividing by zero; for example, scores 5, 4 and 3 give 12 /
                    // 3 = 4.0.
                    tvAvgScore.setText(String.format("%.1f", total > 0 ? avgSum / total : 0));
                    // Integer arithmetic truncates: 2 good out of 3 gives 200 / 3 = 66%, not 67%.
                    tvGoodRate.setText(total > 0 ? (good * 100 / total) + "%" : "0%");
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> Toast.makeText(EvaluationListActivity.this, error, Toast.LENGTH_SHORT).show());
            }
        });
    }

    /**
     * 商家回复评价
     */
    private void replyFeedback(int position, String feedbackId, String replyContent) {
        // The caller trims the text, so input made only of spaces is rejected here as well.
        if (TextUtils.isEmpty(replyContent)) {
            Toast.makeText(this, "请输入回复内容", Toast.LENGTH_SHORT).show();
            return;
        }
        ApiService.getInstance().replyFeedback(feedbackId, replyContent, new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                runOnUiThread(() -> {
                    Toast.makeText(EvaluationListActivity.this, "回复成功", Toast.LENGTH_SHORT).show();
                    // Reloads instead of editing the row locally, so the reply shown is what the
                    // server returns.
                    loadData();
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> Toast.makeText(EvaluationListActivity.this, error, Toast.LENGTH_SHORT).show());
            }
        });
    }

    /**
     * Binds each evaluationList entry to item_evaluation; a row shows either the existing reply or
     * the reply input, never both.
     */
    private class EvaluationAdapter extends RecyclerView.Adapter<EvaluationAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_evaluation, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            JSONObject item = evaluationList.get(position);
            holder.tvUsername.setText(item.optString("userName", "匿名用户"));
            holder.tvScore.setText(item.optDouble("score", 0) + "分");
            holder.tvContent.setText(item.optString("content", ""));
            holder.tvTime.setText(item.optString("createdAt", ""));

            // 显示已有回复或回复输入框
            String reply = item.optString("reply", "");
            // An empty or missing reply means the evaluation is unanswered. Each branch sets the
            // visibility of all three views because a recycled holder may still carry the other
            // state.
            if (!TextUtils.isEmpty(reply)) {
                holder.tvReplyContent.setText(reply);
                holder.tvReplyLabel.setVisibility(View.VISIBLE);
                holder.tvReplyContent.setVisibility(View.VISIBLE);
                holder.layoutReplyInput.setVisibility(View.GONE);
            } else {
                holder.tvReplyLabel.setVisibility(View.GONE);
                holder.tvReplyContent.setVisibility(View.GONE);
                holder.layoutReplyInput.setVisibility(View.VISIBLE);
                // 复用的 holder 清掉上一条评价里没提交的回复
                holder.etReply.setText("");
                // Captured at bind time, so the click listener, which replaces any listener left
                // from an earlier binding, submits for this row's feedback.
                final int pos = position;
                // A missing id becomes an empty string and is sent to replyFeedback unchanged.
                final String feedbackId = item.optString("id", "");
                holder.btnReplySubmit.setOnClickListener(v -> {
                    String content = holder.etReply.getText().toString().trim();
                    replyFeedback(pos, feedbackId, content);
                });
            }
        }

        @Override
        public int getItemCount() { return evaluationList.size(); }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ivAvatar;
            TextView tvUsername, tvScore, tvContent, tvTime, tvReplyLabel, tvReplyContent;
            EditText etReply;
            Button btnReplySubmit;
            View layoutReplyInput;

            ViewHolder(View itemView) {
                super(itemView);
                ivAvatar = itemView.findViewById(R.id.iv_avatar);
                tvUsername = itemView.findViewById(R.id.tv_username);
                tvScore = itemView.findViewById(R.id.tv_score);
                tvContent = itemView.findViewById(R.id.tv_content);
                tvTime = itemView.findViewById(R.id.tv_time);
                tvReplyLabel = itemView.findViewById(R.id.tv_reply_label);
                tvReplyContent = itemView.findViewById(R.id.tv_reply_content);
                etReply = itemView.findViewById(R.id.et_reply);
                btnReplySubmit = itemView.findViewById(R.id.btn_reply_submit);
                layoutReplyInput = itemView.findViewById(R.id.layout_reply_input);
            }
        }
    }
}
