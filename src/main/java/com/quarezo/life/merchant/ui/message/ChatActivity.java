/*
 * Shows one chat thread between the merchant and admin staff, drawing the shared messages list
 * through the inner adapter. The whole list is fetched in onCreate and again after each successful
 * send, and each fetch replaces it. A broadcast receiver appends admin messages pushed over the
 * WebSocket. An 8-second poll appends any server messages past the local count and raises the
 * badge. Every path changes the same list and then notifies the adapter, which reads it by
 * position. onDestroy stops the poll and unregisters the receiver that onCreate started.
 */
package com.quarezo.life.merchant.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.network.ApiService;
import com.quarezo.life.merchant.util.DateUtils;
import com.quarezo.life.merchant.util.TokenManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {

    private static final String TAG = "Chat";

    private RecyclerView recycler;
    private EditText input;
    private Button sendBtn;
    private ApiService apiService;
    private TokenManager tokenManager;
    private ChatAdapter adapter;
    /**
     * Written by the receiver, the history load and the poll, and read by the inner adapter; its
     * indices are adapter positions, so every change must be followed by a notify call.
     */
    private List<JSONObject> messages = new ArrayList<>();

    // WebSocket 实时消息接收
    private BroadcastReceiver wsMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The payload is a JSON string in the ws_message extra; a missing extra, unparsable
            // JSON and any type other than message are all dropped.
            String msgText = intent.getStringExtra("ws_message");
            if (msgText == null) return;
            try {
                JSONObject msg = new JSONObject(msgText);
                String type = msg.optString("type", "");
                if (!"message".equals(type)) return;
                // 转换为历史消息格式
                JSONObject item = new JSONObject();
                // Pushed items are always tagged admin, so they draw on the left, and their fields
                // are stored under the keys the history API uses; missing fields become empty
                // strings, and a missing sender name gets the default label.
                item.put("senderType", "admin");
                item.put("senderName", msg.optString("fromName", "客服"));
                item.put("content", msg.optString("content", ""));
                item.put("createdAt", msg.optString("createdAt", ""));
                messages.add(item);
                // Only the new last row is inserted and scrolled to; with 4 items already shown,
                // the pushed one lands at index 4.
                adapter.notifyItemInserted(messages.size() - 1);
                recycler.scrollToPosition(messages.size() - 1);
            } catch (Exception e) {}
        }
    };

    // 轮询相关
    private Handler pollHandler;
    /**
     * Read by each poll tick before it does any work; stopPolling clears it.
     */
    private boolean polling = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        apiService = ApiService.getInstance();
        tokenManager = new TokenManager(this);
        // Resets the unread badge when the screen opens; checkNewMessages increments it again when
        // a poll finds new messages.
        tokenManager.clearBadge();

        recycler = findViewById(R.id.chat_recycler);
        input = findViewById(R.id.chat_input);
        sendBtn = findViewById(R.id.chat_send);

        findViewById(R.id.chat_back).setOnClickListener(v -> finish());

        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatAdapter();
        recycler.setAdapter(adapter);

        sendBtn.setOnClickListener(v -> sendMessage());

        // 加载历史消息
        loadHistory();

        // 注册 WebSocket 接收器
        registerWsReceiver();
        
        // 启动轮询
        startPolling();
    }

    /**
     * Replaces the whole list with the server's messages array. A null response or a missing array
     * leaves the list empty, and entries that are not objects are skipped. The scroll runs only
     * when something loaded.
     */
    private void loadHistory() {
        apiService.getAdminMessages(new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                messages.clear();
                JSONArray arr = resp != null ? resp.optJSONArray("messages") : null;
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        try {
                            messages.add(arr.getJSONObject(i));
                        } catch (Exception e) {}
                    }
                }
                adapter.notifyDataSetChanged();
                if (!messages.isEmpty()) {
                    recycler.scrollToPosition(messages.size() - 1);
                }
            }
            @Override
            public void onError(String message) {
                // On failure the current list is left as it was, because the clear happens only in
                // onSuccess.
                Log.e(TAG, "加载历史消息失败: " + message);
            }
        });
    }

    /**
     * Blank input is ignored, and so is a send with no stored merchant id, which also leaves the
     * text in the box. On success the list is reloaded from the server instead of appended
     * locally, so the sent message appears as the server recorded it.
     */
    private void sendMessage() {
        String msg = input.getText().toString().trim();
        if (msg.isEmpty()) return;

        String merchantId = tokenManager.getMerchantId();
        if (merchantId == null || merchantId.isEmpty()) {
            return;
        }

        // The input is cleared before the request; text that fails to send is put back.
        input.setText("");
        apiService.sendToAdmin(msg, "text", new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // 刷新消息列表
                loadHistory();
            }
            @Override
            public void onError(String message) {
                Log.e(TAG, "发送失败: " + message);
                // Puts the text back only if the box is still empty, so anything typed while the
                // request was running is kept.
                if (input.getText().length() == 0) input.setText(msg);
                Toast.makeText(ChatActivity.this, "发送失败: " + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void registerWsReceiver() {
        IntentFilter filter = new IntentFilter("com.quarezo.life.merchant.WS_MESSAGE");
        // The exported flag is only available from API 33. RECEIVER_NOT_EXPORTED keeps the
        // receiver from getting broadcasts sent by other apps; before 33 the signature permission
        // that only this app holds does the same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wsMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wsMessageReceiver, filter, "com.quarezo.life.merchant.permission.INTERNAL_BROADCAST", null);
        }
    }

    private void unregisterWsReceiver() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the catch lets onDestroy finish either way.
            unregisterReceiver(wsMessageReceiver);
        } catch (Exception e) {}
    }

    /**
     * The first check runs 8000 ms after start and then every 8000 ms on the main looper, because
     * the runnable re-posts itself after each check.
     */
    private void startPolling() {
        polling = true;
        pollHandler = new Handler(Looper.getMainLooper());
        pollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!polling) return;
                checkNewMessages();
                pollHandler.postDelayed(this, 8000);
            }
        }, 8000);
    }

    private void stopPolling() {
        polling = false;
        if (pollHandler != null) {
            // A null token removes every pending callback on this handler, including the
            // self-posting poll runnable.
            pollHandler.removeCallbacksAndMessages(null);
            pollHandler = null;
        }
    }

    /**
     * Compares the length of the server array with the local list size and appends only the
     * entries past the local end: with 5 local items and 7 returned, indices 5 and 6 are added.
     * Items added by the receiver count toward the local size. The badge goes up once per poll
     * that finds anything, not once per message, and a BADGE_UPDATE broadcast tells other screens
     * to refresh. Errors are ignored, and the next tick tries again.
     */
    private void checkNewMessages() {
        apiService.getAdminMessages(new ApiService.ApiCallback() {
            @Override
            public void onSuccess(JSONObject resp) {
                JSONArray newData = resp != null ? resp.optJSONArray("messages") : null;
                if (newData != null && newData.length() > messages.size()) {
                    int oldSize = messages.size();
                    for (int i = oldSize; i < newData.length(); i++) {
                        try {
                            messages.add(newData.getJSONObject(i));
                        } catch (Exception e) {}
                    }
                    adapter.notifyDataSetChanged();
                    recycler.scrollToPosition(messages.size() - 1);
                    tokenManager.incrementBadge();
                    sendBroadcast(new Intent("com.quarezo.life.merchant.BADGE_UPDATE"));
                }
            }
            @Override
            public void onError(String message) {}
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling first, so no tick posts more work after teardown, then removes the
        // receiver.
        stopPolling();
        unregisterWsReceiver();
    }

    /**
     * Null or empty input gives an empty label; otherwise DateUtils parses the ISO string to a
     * timestamp and formats it in short form.
     */
    private String formatTime(String timeStr) {
        if (timeStr == null || timeStr.isEmpty()) return "";
        long ts = DateUtils.parseIsoToTimestamp(timeStr);
        return DateUtils.formatShort(ts);
    }

    /**
     * Reads the activity's messages list directly. Inside this activity its name refers to this
     * inner class, not the top-level ChatAdapter in the same package.
     */
    private class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

        class ChatViewHolder extends RecyclerView.ViewHolder {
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

        @NonNull
        @Override
        public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false);
            return new ChatViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
            JSONObject msg = messages.get(position);
            try {
                // The text comes from content, falling back to a message key and then to an empty
                // string.
                String content = msg.optString("content", msg.optString("message", ""));
                String sender = msg.optString("senderType");
                if (sender.isEmpty()) sender = msg.optString("senderType");
                String time = msg.optString("createdAt");
                if (time.isEmpty()) time = msg.optString("createdAt");

                holder.textView.setText(content);
                holder.timeView.setText(formatTime(time));

                // Only a senderType of merchant counts as the user's own message; admin and any
                // other value align to the start. Gravity is set on the row wrapper, which moves
                // the bubble inside it.
                boolean isMine = "merchant".equals(sender);
                holder.wrapper.setGravity(isMine ? Gravity.END : Gravity.START);
                
                if (isMine) {
                    holder.bubble.setBackgroundResource(R.drawable.bg_chat_self);
                    holder.textView.setTextColor(0xFF333333); // 深灰色文字
                } else {
                    holder.bubble.setBackgroundResource(R.drawable.bg_chat_other);
                    holder.textView.setTextColor(0xFF333333);
                }
            } catch (Exception e) {
                // Binding errors are logged, not thrown, so one malformed message cannot crash the
                // list.
                Log.e(TAG, "绑定消息失败", e);
            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
