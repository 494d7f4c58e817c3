/*
 * Binds notification JSON objects to rows that show a title, content, time and an unread dot. Taps
 * are passed to one optional listener. The list is kept by reference and may be null, which gives
 * a count of zero.
 */
package com.quarezo.life.merchant.ui.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quarezo.life.merchant.R;

import java.util.List;

import org.json.JSONObject;

/**
 * 系统通知适配器
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    private List<JSONObject> list;
    private OnItemClickListener listener;

    /**
     * Receives the tapped item and the position it had when it was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(JSONObject item, int position);
    }

    public NotificationAdapter(List<JSONObject> list) {
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.listener = l;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JSONObject item = list.get(position);
        if (item == null) return;

        String title = item.optString("title");
        // An empty title falls back to the type field; the default label is used only when type is
        // absent, since optString returns an existing empty value as it is.
        if (title.isEmpty()) title = item.optString("type", "系统通知");
        holder.tvTitle.setText(title != null ? title : "系统通知");

        String content = item.optString("content");
        holder.tvContent.setText(content != null ? content : "");

        // optString gives an empty string for a missing key, so a notice with no time gets a blank
        // label.
        String time = item.optString("createdAt");
        if (time != null && !time.isEmpty()) {
            holder.tvTime.setText(formatTime(time));
        } else {
            holder.tvTime.setText("");
        }

        String status = item.optString("status");
        boolean isUnread = "unread".equals(status);
        holder.dotUnread.setVisibility(isUnread ? View.VISIBLE : View.GONE);

        // The lambda captures this bind's item and position, but it reads listener when clicked,
        // so a listener set after binding still gets the tap.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Keeps the first 16 characters and replaces T with a space, so yyyy-MM-ddTHH:mm:ss becomes
     * yyyy-MM-dd HH:mm. Shorter strings are returned unchanged, and no time zone conversion is
     * done.
     */
    private String formatTime(String isoTime) {
        try {
            // 提取日期时间部分：yyyy-MM-ddTHH:mm... -> yyyy-MM-dd HH:mm
            if (isoTime != null && isoTime.length() >= 16) {
                return isoTime.substring(0, 16).replace("T", " ");
            }
        } catch (Exception e) {
        }
        return isoTime != null ? isoTime : "";
    }


    /**
     * Looks up the row's views once when the holder is created, so each bind can reuse them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView dotUnread;
        TextView tvTitle;
        TextView tvTime;
        TextView tvContent;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            dotUnread = itemView.findViewById(R.id.dot_unread);
            tvTitle = itemView.findViewById(R.id.tv_notice_title);
            tvTime = itemView.findViewById(R.id.tv_notice_time);
            tvContent = itemView.findViewById(R.id.tv_notice_content);
        }
    }
}
