/*
 * Checks the orders tab (tag "tab_3") and OrderDetailActivity. list forces a measure and layout at
 * 1000 by 3000 on every call, so rows exist and scrolling can trigger paging without a window;
 * count reads the adapter size. settle advances the main looper's clock by 100 ms on each poll, so
 * the delayed reload on the detail screen can happen. find walks a dialog's view tree to locate
 * the field for a reject reason. The tests cover paging, filters, accepting and rejecting from
 * cards, retrying a failed page, replies that arrive after the activity is gone, and the detail
 * screen's status-driven buttons and dial and map intents.
 */
package com.quarezo.life.merchant.ui.orders;

import static com.quarezo.life.merchant.StubSession.await;
import static com.quarezo.life.merchant.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.StubSession;
import com.quarezo.life.merchant.databinding.ActivityMainBinding;
import com.quarezo.life.merchant.network.ApiService;
import com.quarezo.life.merchant.ui.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import backend.MerchantBackend;

/** 订单 Tab（job 11）与订单详情（job 12） */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

    private static MerchantBackend backend;

    @BeforeClass public static void up() throws Exception { backend = StubSession.start(); }
    @AfterClass public static void down() throws Exception { backend.stop(); }

    private static RecyclerView list(Fragment f) {
        RecyclerView rv = f.requireView().findViewById(R.id.order_list);
        // EXACTLY specs give a fixed size. Without the layout the RecyclerView has no children,
        // and scrollBy could not reach the end of the list.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        return rv;
    }

    private static int count(Fragment f) {
        return list(f).getAdapter().getItemCount();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(OrderDetailActivity a, int id) {
        // Searching from the decor view covers the whole window of the detail activity.
        return text(a.getWindow().getDecorView(), id);
    }

    private static JSONObject stubOrder(String id) throws Exception {
        return await(cb -> ApiService.getInstance().getOrderDetail(id, cb));
    }

    /** 等待时也让主 Looper 的时钟走（详情页操作成功后 500ms 才重载） */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        waitFor(() -> {
            // Each check moves the clock forward by 100 ms, so a reload delayed by 500 ms runs
            // after about five polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    private static void typeInDialog(Dialog d, String s) {
        find(d.getWindow().getDecorView()).setText(s);
    }

    private static EditText find(View v) {
        // Depth-first search that returns the first EditText it meets, or null when the tree holds
        // none.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = find(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void ordersTabPagesFiltersAcceptsRejectsAndOpensDetail() throws Exception {
        StubSession.login("13800000001", "123456");
        String[] ids = new String[11];   // 种子里该商家 10 单，再下 11 单 → 第 1 页 20 单，第 2 页 1 单
        for (int i = 0; i < ids.length; i++) {
            // Each order gets the loop index in its customer name and phone, so i = 3 gives "顾客3"
            // and "13900002003". The index found later in ids can then predict the row text.
            ids[i] = backend.placeOrder("M1001", "空调清洗", 100, "顾客" + i, "1390000200" + i, "路" + i).getString("orderId");
        }
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ActivityMainBinding.bind(((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).tabOrders.performClick();
        shadowOf(main.getMainLooper()).idle();
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("tab_3");
        TextView footer = f.requireView().findViewById(R.id.order_footer);
        // The first page holds 20 orders, and the footer offers to load more.
        waitFor(() -> count(f) == 20);
        assertEquals("上拉加载更多", footer.getText().toString());
        // Scrolling far past the end requests page 2, which holds the single remaining order; the
        // footer then says everything is loaded.
        list(f).scrollBy(0, 100000);
        waitFor(() -> count(f) == 21);
        assertEquals("—— 已加载全部 ——", footer.getText().toString());

        f.requireView().findViewById(R.id.order_quick_pending).performClick();
        // The pending filter shows 13 orders, 11 of them the new ones. The card being checked is
        // the newest one shown.
        waitFor(() -> count(f) == 13);
        View row = list(f).getChildAt(0);
        // substring(1) drops the single character printed before the order id.
        String id = text(row, R.id.order_id_text).substring(1);
        int k = Arrays.asList(ids).indexOf(id);   // 同一秒下的单，先后不定
        assertEquals("用户：顾客" + k + "  1390000200" + k, text(row, R.id.order_user_text));
        assertEquals("待接单", text(row, R.id.order_status_text));

        row.findViewById(R.id.btn_card_accept).performClick();
        // Confirming the accept dialog takes the order out of the pending filter, 13 to 12, and
        // the backend stores "assigned".
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(f) == 12);
        assertEquals("已接单", ShadowToast.getTextOfLatestToast());
        assertEquals("assigned", stubOrder(id).getString("status"));

        row = list(f).getChildAt(0);
        String id2 = text(row, R.id.order_id_text).substring(1);
        row.findViewById(R.id.btn_card_reject).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The reason is typed with surrounding spaces and stored trimmed. The rejected order
        // becomes "cancelled" and the list goes from 12 to 11.
        typeInDialog(d, " 太远了 ");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(f) == 11);
        assertEquals("已拒单", ShadowToast.getTextOfLatestToast());
        JSONObject rejected = stubOrder(id2);
        assertEquals("cancelled", rejected.getString("status"));
        assertEquals("太远了", rejected.getString("cancelReason"));

        row = list(f).getChildAt(0);
        row.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        // A card click starts the detail screen with the card's id in the "orderId" extra.
        assertEquals(text(row, R.id.order_id_text).substring(1), next.getStringExtra("orderId"));
        OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
        waitFor(() -> "待接单".equals(text(a, R.id.detail_status)));
        assertEquals("空调清洗", text(a, R.id.detail_service));

        f.requireView().findViewById(R.id.order_quick_completed).performClick();
        waitFor(() -> count(f) == 3);
        TextView status = list(f).getChildAt(0).findViewById(R.id.order_status_text);
        assertEquals("已完成", status.getText().toString());
        // A fully transparent colour would make the label invisible even though its text is
        // correct, hence the alpha check.
        assertNotEquals(0, Color.alpha(status.getCurrentTextColor()));   // 状态文字要画得出来
    }

    private static Fragment ordersTab(MainActivity main) {
        ActivityMainBinding.bind(((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).tabOrders.performClick();
        shadowOf(main.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("tab_3");
    }

    @Test
    public void failedNextPageIsAskedForAgain() throws Exception {
        StubSession.login("13800000002", "654321");
        for (int i = 0; i < 20; i++) backend.placeOrder("M1002", "管道疏通", 80, "顾客" + i, "13900003000", "路" + i);
        // The expected total is the 20 orders on page 1 plus whatever page 2 holds, read through
        // the API before the UI loads anything.
        int total = 20 + await(cb -> ApiService.getInstance().requestGet(
                "/api/orders/merchant?merchant_id=M1002&page=2&pageSize=20", cb)).getJSONArray("orders").length();
        Fragment f = ordersTab(Robolectric.setupActivity(MainActivity.class));
        TextView footer = f.requireView().findViewById(R.id.order_footer);
        waitFor(() -> count(f) == 20);
        // With the session expired, the page-2 request fails. The footer shows "加载中..." and then
        // returns to "上拉加载更多" with the count still at 20.
        StubSession.expireSession();
        list(f).scrollBy(0, 100000);
        assertEquals("加载中...", footer.getText().toString());
        waitFor(() -> "上拉加载更多".equals(footer.getText().toString()));
        assertEquals(20, count(f));
        StubSession.login("13800000002", "654321");
        // Scrolling up and back down triggers page 2 again after the new login, and this time the
        // request succeeds.
        list(f).scrollBy(0, -100000);
        list(f).scrollBy(0, 100000);
        waitFor(() -> count(f) == total);
    }

    @Test
    public void answersArrivingAfterLeavingOrdersAreIgnored() throws Exception {
        StubSession.login("13800000002", "654321");
        backend.placeOrder("M1002", "管道疏通", 80, "秦先生", "13900003001", "延安路2号");
        // Reflection reaches the backend's private db so the stored order status can be read
        // without going through the app. Reads happen while holding the backend's monitor.
        Field db = MerchantBackend.class.getDeclaredField("db");
        db.setAccessible(true);
        JSONArray orders = ((JSONObject) db.get(backend)).getJSONArray("orders");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        Fragment f = ordersTab(c.get());
        f.requireView().findViewById(R.id.order_quick_pending).performClick();
        waitFor(() -> count(f) > 0 && list(f).getChildCount() > 0);
        View row = list(f).getChildAt(0);
        String shownId = text(row, R.id.order_id_text).substring(1);
        row.findViewById(R.id.btn_card_accept).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Switching the filter starts a list request, and the activity is destroyed right after,
        // so the list reply and the accept reply both land on a dead screen.
        f.requireView().findViewById(R.id.order_quick_all).performClick();
        c.pause().stop().destroy();
        // The wait lasts until the backend has stored "assigned" for the accepted order, so that
        // reply is on its way before drain runs.
        waitFor(() -> {
            synchronized (backend) {
                for (int i = 0; i < orders.length(); i++) {
                    JSONObject o = orders.optJSONObject(i);
                    if (shownId.equals(o.optString("orderId"))) return "assigned".equals(o.optString("status"));
                }
                return false;
            }
        });
        StubSession.drain();   // 接单与列表的回复在离开后才到，不能让应用崩溃
    }

    private static OrderDetailActivity detail(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderId", id);
        return Robolectric.buildActivity(OrderDetailActivity.class, i).setup().get();
    }

    private static String shown(OrderDetailActivity a) {
        StringBuilder s = new StringBuilder(text(a, R.id.detail_status));
        // Produces the status text followed by the labels of the visible buttons, in the order
        // reject, accept, start, complete, for example "待接单 拒绝接单 接单". When the action bar is
        // hidden, only the status is returned.
        if (a.findViewById(R.id.detail_actions).getVisibility() != View.VISIBLE) return s.toString();
        int[] btns = {R.id.btn_reject, R.id.btn_accept, R.id.btn_start, R.id.btn_complete};
        for (int b : btns) if (a.findViewById(b).getVisibility() == View.VISIBLE) s.append(' ').append(text(a, b));
        return s.toString();
    }

    @Test
    public void detailActionsFollowStatusAndDialMapIntents() throws Exception {
        StubSession.login("13800000002", "654321");
        OrderDetailActivity a = detail("O20001");
        settle(() -> shown(a).startsWith("待接单"));
        assertEquals("待接单 拒绝接单 接单", shown(a));

        a.findViewById(R.id.detail_phone).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone field opens the dialer with a tel: URI of the customer's number.
        assertEquals("tel:13900000011", dial.getDataString());
        a.findViewById(R.id.detail_address).performClick();
        // The address field opens a geo: URI with the URI-encoded address as its query.
        assertEquals("geo:0,0?q=" + Uri.encode("解放路50号"), shadowOf(a).getNextStartedActivity().getDataString());

        a.findViewById(R.id.btn_accept).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> shown(a).startsWith("已接单"));
        assertEquals("已接单 开始服务", shown(a));
        a.findViewById(R.id.btn_start).performClick();
        settle(() -> shown(a).startsWith("进行中"));
        assertEquals("进行中 完成服务", shown(a));
        a.findViewById(R.id.btn_complete).performClick();
        // Once completed the action bar is hidden, so shown returns the status alone.
        settle(() -> shown(a).equals("已完成"));
        assertEquals("completed", stubOrder("O20001").getString("status"));

        // A fresh pending order is needed because the seeded one has just been completed; this one
        // is rejected with a reason.
        String id = backend.placeOrder("M1002", "空调清洗", 150, "韩先生", "13900000011", "解放路50号").getString("orderId");
        OrderDetailActivity b = detail(id);
        settle(() -> shown(b).startsWith("待接单"));
        b.findViewById(R.id.btn_reject).performClick();
        androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        typeInDialog(d, "没空");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> shown(b).equals("已取消"));
        assertEquals("没空", stubOrder(id).getString("cancelReason"));
    }
}
