/*
 * Checks messaging: the message tab of MainActivity (tag "tab_1"), ChatActivity and
 * WebSocketService. Tests log in as one of two seeded merchants. The first has unread notices, so
 * the tab shows the notice list; the second has none, so the tab shows the admin chat directly.
 * Admin messages are injected with backend.adminMessage, and the last test follows one through the
 * service's notification into ChatActivity.
 */
package com.quarezo.life.merchant.ui.message;

import static com.quarezo.life.merchant.StubSession.await;
import static com.quarezo.life.merchant.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.StubSession;
import com.quarezo.life.merchant.databinding.ActivityChatBinding;
import com.quarezo.life.merchant.databinding.FragmentMessageBinding;
import com.quarezo.life.merchant.network.ApiService;
import com.quarezo.life.merchant.service.WebSocketService;
import com.quarezo.life.merchant.ui.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import backend.MerchantBackend;

@RunWith(RobolectricTestRunner.class)
public class MessageChatTest {

    private static MerchantBackend backend;

    @BeforeClass public static void up() throws Exception { backend = StubSession.start(); }
    @AfterClass public static void down() throws Exception { backend.stop(); }

    /** 打开主界面并切到消息 Tab */
    private static FragmentMessageBinding messageTab() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        a.findViewById(R.id.tab_message).performClick();
        // Idling the main looper commits the tab switch, so the fragment under "tab_1" has a view.
        shadowOf(a.getMainLooper()).idle();
        return FragmentMessageBinding.bind(a.getSupportFragmentManager().findFragmentByTag("tab_1").requireView());
    }

    private static View row(RecyclerView rv, int pos) {
        // findViewByPosition returns null until that adapter position has been laid out, which is
        // why the waits below also check for a non-null row.
        return rv.getLayoutManager().findViewByPosition(pos);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void unreadNoticesListedAndMarkedRead() throws Exception {
        StubSession.login("13800000001", "123456");
        FragmentMessageBinding m = messageTab();
        RecyclerView list = m.noticeList;
        // The wait asks for the third row to be laid out, not just counted, because its unread dot
        // is read below.
        waitFor(() -> list.getAdapter().getItemCount() == 3 && row(list, 2) != null);
        // With notices present, the contact-admin entry is shown and the chat container is hidden.
        assertEquals(View.VISIBLE, m.llContactAdmin.getVisibility());
        assertEquals(View.GONE, m.llChatContainer.getVisibility());
        // 最新的在前：结算提醒（未读）…资质审核通过（已读）
        assertEquals("结算提醒", text(row(list, 0), R.id.tv_notice_title));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.dot_unread).getVisibility());
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.dot_unread).getVisibility());
        row(list, 0).performClick();
        // Clicking the first notice hides its dot once the list rebinds. The backend reports an
        // unread count of 1 afterwards, which confirms that the read mark was stored.
        waitFor(() -> row(list, 0) != null && row(list, 0).findViewById(R.id.dot_unread).getVisibility() == View.GONE);
        assertEquals(1, await(cb -> ApiService.getInstance().getUnreadStatus(cb)).getInt("count"));

        m.llContactAdmin.performClick();
        // The application shadow records activities started from any context, so the Intent
        // started from within the fragment can be read here.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void chatPreviewAndQuickSend() throws Exception {
        // 李记没有未读通知：消息 Tab 直接是客服会话
        StubSession.login("13800000002", "654321");
        // The admin message is injected before the tab opens, so it is part of the history the
        // chat loads.
        backend.adminMessage("M1002", "请补充营业执照");
        FragmentMessageBinding m = messageTab();
        RecyclerView chat = m.chatList;
        waitFor(() -> chat.getAdapter().getItemCount() == 1 && row(chat, 0) != null);
        // This merchant has no unread notices, so the notice container is hidden and the chat list
        // is used.
        assertEquals(View.GONE, m.llNoticeContainer.getVisibility());
        assertEquals("请补充营业执照", text(row(chat, 0), R.id.message_text));
        // The padded input is sent trimmed as "已上传". The merchant's own message sits at the END
        // gravity, on the opposite side from the admin's.
        m.etMessageInput.setText("  已上传  ");
        m.btnSend.performClick();
        waitFor(() -> chat.getAdapter().getItemCount() == 2 && row(chat, 1) != null);
        assertEquals("已上传", text(row(chat, 1), R.id.message_text));
        LinearLayout bubble = row(chat, 1).findViewById(R.id.message_bubble);
        assertEquals(Gravity.END, ((LinearLayout.LayoutParams) bubble.getLayoutParams()).gravity);
    }

    @Test
    public void failedSendPutsTheTextBackAndSaysSo() throws Exception {
        StubSession.login("13800000002", "654321");
        FragmentMessageBinding m = messageTab();
        // Both the tab's input and ChatActivity are set up before the session expires, so both
        // send paths fail the same way.
        ChatActivity c = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ActivityChatBinding b = ActivityChatBinding.bind(((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0));
        StubSession.expireSession();
        m.etMessageInput.setText("在吗");
        m.btnSend.performClick();
        // When the tab's send fails, the typed text is put back into the input and an error toast
        // appears.
        waitFor(() -> "在吗".equals(m.etMessageInput.getText().toString()));
        assertEquals("发送失败: 未登录或登录已过期", ShadowToast.getTextOfLatestToast());
        b.chatInput.setText("明天到店");
        b.chatSend.performClick();
        // ChatActivity clears its input at once on send, then restores the text when the failure
        // reply arrives.
        assertEquals("", b.chatInput.getText().toString());
        waitFor(() -> "明天到店".equals(b.chatInput.getText().toString()));
        assertEquals("发送失败: 未登录或登录已过期", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adminChatFromNotificationHistorySendAndLive() throws Exception {
        StubSession.login("13800000001", "123456");
        Context app = RuntimeEnvironment.getApplication();
        // The service is started directly. The wait for a broadcast mentioning "joined" means its
        // connection is up before the admin message is sent.
        ServiceController<WebSocketService> ws = Robolectric.buildService(WebSocketService.class).create().startCommand(0, 1);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i ->
                String.valueOf(i.getStringExtra(WebSocketService.EXTRA_MESSAGE)).contains("joined")));
        backend.adminMessage("M1001", "请确认本周排班");
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // Only a notification on MSG_CHANNEL_ID counts. Its contentIntent's saved Intent is then
        // used to open the chat exactly as tapping the notification would.
        waitFor(() -> shadowOf(nm).getAllNotifications().stream()
                .anyMatch(n -> WebSocketService.MSG_CHANNEL_ID.equals(n.getChannelId())));
        Notification n = shadowOf(nm).getAllNotifications().stream()
                .filter(x -> WebSocketService.MSG_CHANNEL_ID.equals(x.getChannelId())).findFirst().get();
        Intent open = shadowOf(n.contentIntent).getSavedIntent();

        ChatActivity c = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ActivityChatBinding b = ActivityChatBinding.bind(((ViewGroup) c.findViewById(android.R.id.content)).getChildAt(0));
        RecyclerView rv = b.chatRecycler;
        // 种子 3 条 + 刚才的 1 条
        waitFor(() -> rv.getAdapter().getItemCount() == 4 && row(rv, 3) != null);
        assertEquals("请确认本周排班", text(row(rv, 3), R.id.message_text));

        // Whitespace-only input is not sent, and the input keeps the text.
        b.chatInput.setText("   ");
        b.chatSend.performClick();
        assertEquals("   ", b.chatInput.getText().toString());
        b.chatInput.setText("好的");
        b.chatSend.performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 5 && row(rv, 4) != null);
        assertEquals("好的", text(row(rv, 4), R.id.message_text));

        // This message arrives while the chat is open and is appended live as the sixth item.
        backend.adminMessage("M1001", "收到，谢谢");
        waitFor(() -> rv.getAdapter().getItemCount() == 6 && row(rv, 5) != null);
        assertEquals("收到，谢谢", text(row(rv, 5), R.id.message_text));
        // Destroys the service that this test created.
        ws.destroy();
    }
}
