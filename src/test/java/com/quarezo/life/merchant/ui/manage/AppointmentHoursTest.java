/*
 * Checks the appointment list and business hours screens, both reached from the manage tab of
 * MainActivity. open follows the real navigation: it clicks the tab, idles the main looper so the
 * fragment transaction commits, clicks the entry, and builds the target activity from the Intent
 * that MainActivity started. rows lays out the RecyclerView and reads each attached child as
 * "name:status". choose clicks a row by customer name and then picks an action from the list
 * dialog that opens. A fresh login runs before every test because one test expires the session.
 */
package com.quarezo.life.merchant.ui.manage;

import static com.quarezo.life.merchant.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.StubSession;
import com.quarezo.life.merchant.databinding.ActivityMainBinding;
import com.quarezo.life.merchant.databinding.FragmentManageBinding;
import com.quarezo.life.merchant.ui.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.MerchantBackend;

/** 管理 Tab 的预约管理（job 9）与营业时间（job 10），从主界面的入口打开 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentHoursTest {

    private static MerchantBackend backend;

    @BeforeClass public static void up() throws Exception { backend = StubSession.start(); }
    @AfterClass public static void down() throws Exception { backend.stop(); }

    /**
     * The login runs before each test, not once per class, because
     * hoursThatFailedToLoadAreNotSaved expires the session and the other tests need a valid one.
     */
    @Before public void login() throws Exception { StubSession.login("13800000001", "123456"); }

    /** 主界面 → 管理 Tab → 点入口，按启动的 Intent 建出页面 */
    private static <T extends Activity> T open(Class<T> cls, boolean appointment) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ActivityMainBinding b = ActivityMainBinding.bind(((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));
        b.tabManage.performClick();
        // Idling runs the pending fragment transaction; without it findFragmentByTag("tab_2") has
        // no view to return.
        shadowOf(main.getMainLooper()).idle();
        FragmentManageBinding m = FragmentManageBinding.bind(
                main.getSupportFragmentManager().findFragmentByTag("tab_2").requireView());
        (appointment ? m.llAppointment : m.llMore).performClick();
        // Building from the captured Intent, instead of a new one, keeps whatever extras the entry
        // put on it.
        return Robolectric.buildActivity(cls, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static List<String> rows(AppointmentListActivity a) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Measuring with zero specs and laying out at 1000 by 5000 makes the RecyclerView create
        // its row children outside a real window, so getChildCount reflects the adapter.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 5000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            // Each entry joins the two fields with a colon, for example "王女士:待确认".
            out.add(((TextView) v.findViewById(R.id.tv_user_name)).getText() + ":"
                    + ((TextView) v.findViewById(R.id.tv_status)).getText());
        }
        return out;
    }

    private static void choose(AppointmentListActivity a, String name, String action) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            // Every row whose name matches is clicked. If none match, no new dialog opens and
            // getLatestDialog returns whatever dialog was shown last.
            if (name.equals(((TextView) v.findViewById(R.id.tv_user_name)).getText().toString())) v.performClick();
        }
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView lv = d.getListView();
        for (int i = 0; i < lv.getCount(); i++) {
            // The label is matched by equals against each list item. Clicking getChildAt(i) relies
            // on every item of the short action list being laid out.
            if (action.equals(lv.getItemAtPosition(i))) lv.performItemClick(lv.getChildAt(i), i, i);
        }
    }

    @Test
    public void appointmentsFilterConfirmAndComplete() throws Exception {
        AppointmentListActivity a = open(AppointmentListActivity.class, true);
        waitFor(() -> rows(a).size() == 3);
        // Starting from the seed, the full list holds one pending, one confirmed and one completed
        // appointment, in that order.
        assertEquals(List.of("王女士:待确认", "陈先生:已确认", "刘阿姨:已完成"), rows(a));

        a.findViewById(R.id.tab_pending).performClick();
        waitFor(() -> rows(a).size() == 1);
        assertEquals(List.of("王女士:待确认"), rows(a));
        choose(a, "王女士", "确认预约");
        // Once confirmed, the only pending appointment leaves the pending filter, so the list
        // empties and the "已确认" toast appears.
        waitFor(() -> rows(a).isEmpty());
        assertEquals("已确认", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.tab_confirmed).performClick();
        // The confirmed filter now holds the newly confirmed appointment plus the seeded one,
        // which makes two rows.
        waitFor(() -> rows(a).size() == 2);
        choose(a, "陈先生", "完成服务");
        // After "完成服务" moves 陈先生 to completed, only 王女士 remains under the confirmed filter.
        waitFor(() -> rows(a).equals(List.of("王女士:已确认")));
        a.findViewById(R.id.tab_completed).performClick();
        // The completed filter lists the newly completed appointment ahead of the seeded one.
        waitFor(() -> rows(a).equals(List.of("陈先生:已完成", "刘阿姨:已完成")));
    }

    @Test
    public void businessHoursLoadEditSaveReload() throws Exception {
        BusinessHoursActivity a = open(BusinessHoursActivity.class, false);
        TextView friEnd = a.findViewById(R.id.tv_end_5);
        Switch sun = a.findViewById(R.id.switch_day_7);
        // Waiting for tv_end_5 to read "20:00" shows that the server values have replaced the
        // screen defaults; the failure test shows that this field's default is "18:00".
        waitFor(() -> "20:00".equals(friEnd.getText().toString()));
        assertEquals("08:00", ((TextView) a.findViewById(R.id.tv_start_1)).getText().toString());
        assertFalse(sun.isChecked());

        a.findViewById(R.id.tv_start_1).performClick();
        TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting 7:05 and confirming writes the time back zero-padded as "07:05".
        t.updateTime(7, 5);
        t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07:05", ((TextView) a.findViewById(R.id.tv_start_1)).getText().toString());
        // switch_day_7 loads unchecked, so this click turns it on.
        sun.performClick();
        a.findViewById(R.id.btn_save).performClick();
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        // A second instance reloads everything from the backend. This proves the save persisted
        // the changed start time and switch and kept the untouched tv_end_5.
        BusinessHoursActivity again = open(BusinessHoursActivity.class, false);
        TextView monStart = again.findViewById(R.id.tv_start_1);
        waitFor(() -> "07:05".equals(monStart.getText().toString()));
        assertTrue(((Switch) again.findViewById(R.id.switch_day_7)).isChecked());
        assertEquals("20:00", ((TextView) again.findViewById(R.id.tv_end_5)).getText().toString());
    }

    @Test
    public void hoursThatFailedToLoadAreNotSaved() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ActivityMainBinding.bind(((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).tabManage.performClick();
        shadowOf(main.getMainLooper()).idle();
        // The session expires after the manage tab is open but before the entry is clicked, so the
        // screen's own load request is the one that fails.
        StubSession.expireSession();
        FragmentManageBinding.bind(main.getSupportFragmentManager().findFragmentByTag("tab_2").requireView()).llMore.performClick();
        BusinessHoursActivity a = Robolectric.buildActivity(BusinessHoursActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The failure toast carries the server's error text after the "加载营业时间失败: " prefix.
        waitFor(() -> "加载营业时间失败: 未登录或登录已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("18:00", ((TextView) a.findViewById(R.id.tv_end_5)).getText().toString());   // 仍是默认值
        assertFalse(a.findViewById(R.id.btn_save).isEnabled());   // 默认值不能存去覆盖服务端的
    }
}
