/*
 * Binds a list of message JSON objects, owned by the caller, to chat bubble rows. Merchant
 * messages sit at the end with the self background, and all others sit at the start. The list is
 * kept by reference, so the owner changes it in place and then calls a notify method. Times go
 * through DateUtils, and the raw string is shown when parsing throws.
 */
package com.quarezo.life.merchant.ui.message;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.util.DateUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * 聊天适配器
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {
    /**
     * Not copied; MessageFragment passes its own list and refills it in place.
     */
    private final List<JSONObject> messages;

    public ChatAdapter(List<JSONObject> messages) { this.messages = messages; }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false);
        return new ChatViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        JSONObject msg = messages.get(position);
        String content = msg.optString("content", "");
        String sender = msg.optString("senderType");
        if (sender.isEmpty()) sender = msg.optString("senderType");
        String time = msg.optString("createdAt");
        if (time.isEmpty()) time = msg.optString("createdAt");

        holder.textView.setText(content);
        holder.timeView.setText(formatTime(time));

        boolean isMine = "merchant".equals(sender);
        // Alignment is set on the bubble's LinearLayout params, so the cast requires the bubble's
        // parent to be a LinearLayout. Gravity is written on every bind, so a recycled row moves
        // to the correct side.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.bubble.getLayoutParams();
        if (isMine) {
            lp.gravity = Gravity.END;
            holder.bubble.setBackgroundResource(R.drawable.bg_chat_self);
            holder.textView.setTextColor(0xFF333333);
        } else {
            lp.gravity = Gravity.START;
            holder.bubble.setBackgroundResource(R.drawable.bg_chat_other);
            holder.textView.setTextColor(0xFF333333);
        }
        // Reapplying the changed params makes the bubble lay itself out again with the new
        // gravity.
        holder.bubble.setLayoutParams(lp);
    }

    @Override
    public int getItemCount() { return messages.size(); }

    /**
     * If parsing throws, the original string is shown instead, so a non-ISO value still appears.
     */
    private String formatTime(String timeStr) {
        if (timeStr == null || timeStr.isEmpty()) return "";
        try {
            long ts = DateUtils.parseIsoToTimestamp(timeStr);
            return DateUtils.formatShort(ts);
        } catch (Exception e) {
            return timeStr;
        }
    }

    static class ChatViewHolder extends RecyclerView.ViewHolder {
        LinearLayout wrapper;
        LinearLayout bubble;
        TextView textView;
        TextView timeView;
        ChatViewHolder(@NonNull View itemView) {
            super(itemView);
            wrapper = itemView.findViewById(R.id.message_wrapper);
            bubble = itemView.findViewById(R.id.message_bubble);
            textView = itemView.findViewById(R.id.message_text);
            timeView = itemView.findViewById(R.id.message_time);
        }
    }
}
