/*
 * Message tab that switches between an admin chat and a list of system notifications. checkMode
 * asks the server whether one unread notification exists. If so, it loads the notices and shows
 * the notice view with a contact button. Otherwise, and also on error or with no merchant id, it
 * loads chat history and shows the chat view. The mode is rechecked on view creation, every 10
 * seconds while resumed, and on pushed order or admin-message events, and callbacks check isAdded
 * before touching views.
 */
package com.quarezo.life.merchant.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quarezo.life.merchant.databinding.FragmentMessageBinding;
import com.quarezo.life.merchant.network.ApiService;
import com.quarezo.life.merchant.util.TokenManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageFragment extends Fragment {

    private FragmentMessageBinding binding;
    private ApiService api;
    private TokenManager tm;
    /**
     * These lists are shared by reference with the two adapters; loaders clear and refill them in
     * place, so the adapters must not get copies.
     */
    private List<JSONObject> messages = new ArrayList<>();
    private List<JSONObject> notices = new ArrayList<>();
    private ChatAdapter chatAdapter;
    private NotificationAdapter noticeAdapter;
    private boolean polling = false;
    private Handler handler;
    /**
     * handler and pollTask are built in onViewCreated, which runs before onResume uses them.
     */
    private Runnable pollTask;

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentMessageBinding.inflate(inflater, container, false);
        api = ApiService.getInstance();
        tm = new TokenManager(requireContext());
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup chat list
        binding.chatList.setLayoutManager(new LinearLayoutManager(requireContext()));
        chatAdapter = new ChatAdapter(messages);
        binding.chatList.setAdapter(chatAdapter);

        // Setup notice list
        binding.noticeList.setLayoutManager(new LinearLayoutManager(requireContext()));
        noticeAdapter = new NotificationAdapter(notices);
        noticeAdapter.setOnItemClickListener((item, pos) -> markRead(item, pos));
        binding.noticeList.setAdapter(noticeAdapter);

        // Send button
        binding.btnSend.setOnClickListener(v -> sendMessage());

        // Contact admin button
        binding.llContactAdmin.setOnClickListener(v -> {
            startActivity(new Intent(requireContext(), ChatActivity.class));
        });

        // Initial mode check
        checkMode();

        // 10 秒轮询模式切换
        handler = new Handler(Looper.getMainLooper());
        // Does nothing if the fragment has been detached, and re-posts itself only while polling
        // is true, so onPause ends the loop even if a tick is already running.
        pollTask = () -> {
            if (!isAdded() || getActivity() == null) return;
            checkMode();
            if (polling) {
                handler.postDelayed(pollTask, 10000);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        polling = true;
        // Each resume waits a full 10 s before its first check; the immediate check happens only
        // in onViewCreated.
        handler.postDelayed(pollTask, 10000);
    }

    @Override
    public void onPause() {
        super.onPause();
        polling = false;
        // Removing the pending tick and clearing polling means no more checks run until the next
        // onResume.
        handler.removeCallbacks(pollTask);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        polling = false;
        if (handler != null) {
            handler.removeCallbacks(pollTask);
        }
        // Cleared so that network callbacks arriving late, which test binding == null, skip their
        // view work.
        binding = null;
    }

    /**
     * 接收 WebSocket 消息推送
     */
    public void onWsMessage(String msgText) {
        // Does not draw the payload; it only reruns checkMode for new-order and order_update
        // events and for message events whose fromType is admin. Any other type, and bad JSON, is
        // ignored.
        if (msgText == null || msgText.isEmpty()) return;
        try {
            JSONObject msg = new JSONObject(msgText);
            String type = msg.optString("type", "");
            // 订单通知
            if ("new-order".equals(type) || "order_update".equals(type)) {
                checkMode();
                return;
            }
            // 客服消息
            if ("message".equals(type) && "admin".equals(msg.optString("fromType"))) {
                checkMode();
            }
        } catch (Exception e) {}
    }

    private void checkMode() {
        // Before onCreateView has set api and the TokenManager, it falls back to the chat view.
        if (api == null || tm == null) { showChat(); return; }
        String merchantId = tm.getMerchantId();
        if (merchantId == null || merchantId.isEmpty()) {
            showChat();
            return;
        }
        // 查询是否有未读通知
        String path = "/api/notifications?userType=merchant&userId=" + merchantId + "&type=notification&status=unread&pageSize=1";
        // pageSize=1 because only the existence of an unread notification matters, and the array
        // may be named notifications or messages.
        api.requestGet(path, new ApiService.ApiCallback() {
            @Override public void onSuccess(JSONObject resp) {
                if (!isAdded() || binding == null) return;
                JSONArray arr = resp.optJSONArray("notifications");
                if (arr == null) arr = resp.optJSONArray("messages");
                // For example, one unread item leads to the notice view; an empty array, a missing
                // array or a request error leads to the chat view.
                if (arr != null && arr.length() > 0) {
                    loadNotices();
                    showNotice();
                } else {
                    loadChatHistory();
                    showChat();
                }
            }
            @Override public void onError(String message) {
                if (!isAdded() || binding == null) return;
                loadChatHistory();
                showChat();
            }
        });
    }

    private void showChat() {
        // Chat mode hides the contact button and the notice container. The scroll uses the list as
        // it is now, which may still hold the previous load because loadChatHistory is
        // asynchronous.
        binding.llContactAdmin.setVisibility(View.GONE);
        binding.llNoticeContainer.setVisibility(View.GONE);
        binding.llChatContainer.setVisibility(View.VISIBLE);
        // Auto scroll to bottom
        if (chatAdapter != null && messages.size() > 0) {
            binding.chatList.scrollToPosition(messages.size() - 1);
        }
    }

    private void showNotice() {
        binding.llChatContainer.setVisibility(View.GONE);
        // Notice mode shows the contact button, which opens ChatActivity for the admin chat.
        binding.llContactAdmin.setVisibility(View.VISIBLE);
        binding.llNoticeContainer.setVisibility(View.VISIBLE);
    }

    private void loadChatHistory() {
        String merchantId = tm.getMerchantId();
        if (merchantId == null || merchantId.isEmpty() || api == null) return;
        // Asks for this merchant's text messages only; the result replaces the list, and entries
        // that are not objects are skipped.
        String path = "/api/chat/history?merchantId=" + merchantId + "&type=text";
        api.requestGet(path, new ApiService.ApiCallback() {
            @Override public void onSuccess(JSONObject resp) {
                if (!isAdded()) return;
                messages.clear();
                JSONArray arr = resp.optJSONArray("messages");
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject msg = arr.optJSONObject(i);
                        if (msg != null) messages.add(msg);
                    }
                }
                if (chatAdapter != null) chatAdapter.notifyDataSetChanged();
            }
            @Override public void onError(String message) {}
        });
    }

    private void loadNotices() {
        String merchantId = tm.getMerchantId();
        if (merchantId == null || merchantId.isEmpty() || api == null) return;
        // 加载系统通知
        String path = "/api/notifications?userType=merchant&userId=" + merchantId + "&page=1&pageSize=50";
        // Loads up to 50 notifications of any status from page 1, so read notices appear as well,
        // marked only by the missing unread dot.
        api.requestGet(path, new ApiService.ApiCallback() {
            @Override public void onSuccess(JSONObject resp) {
                if (!isAdded()) return;
                notices.clear();
                JSONArray arr = resp.optJSONArray("notifications");
                if (arr == null) arr = resp.optJSONArray("messages");
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject n = arr.optJSONObject(i);
                        if (n != null) notices.add(n);
                    }
                }
                if (noticeAdapter != null) noticeAdapter.notifyDataSetChanged();
            }
            @Override public void onError(String message) {}
        });
    }

    /**
     * The input is cleared before sending and is put back, with a toast, on failure. The chat
     * refreshes from the server only after success.
     */
    private void sendMessage() {
        String msg = binding.etMessageInput.getText().toString().trim();
        if (msg.isEmpty()) return;
        if (api == null) return;

        binding.etMessageInput.setText("");
        api.sendToAdmin(msg, "text", new ApiService.ApiCallback() {
            @Override public void onSuccess(JSONObject data) {
                if (!isAdded()) return;
                loadChatHistory();
            }
            @Override public void onError(String message) {
                if (!isAdded() || binding == null) return;
                // Restores the text only while the box is still empty, so text typed during the
                // request is not overwritten.
                if (binding.etMessageInput.getText().length() == 0) binding.etMessageInput.setText(msg);
                Toast.makeText(requireContext(), "发送失败: " + message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends a request only for items with a positive id and an unread status, so tapping a read
     * notice does nothing. The body is {"ids":[id]}, and on success the whole notice list is
     * reloaded rather than the single item being updated.
     */
    private void markRead(JSONObject item, int pos) {
        int id = item.optInt("id", 0);
        if (id <= 0) return;
        String status = item.optString("status");
        if (!"unread".equals(status)) return;

        JSONObject body = new JSONObject();
        try {
            JSONArray ids = new JSONArray();
            ids.put(id);
            body.put("ids", ids);
        } catch (Exception e) {}

        api.requestPost("/api/notifications/read", body, new ApiService.ApiCallback() {
            @Override public void onSuccess(JSONObject resp) {
                if (!isAdded()) return;
                loadNotices();
            }
            @Override public void onError(String message) {}
        });
    }
}
