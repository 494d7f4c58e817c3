/*
 * Exercises the profile header, the customer service call, the about toast, logout, the wallet
 * with QR recharge polling until paid or timed out, the date filters on transactions, and the
 * statistics screen, all against a stub backend started once per class. profile() builds a fresh
 * MainActivity, opens the profile tab and clears the permission request it starts. open() clicks
 * an entry, checks that the started intent targets the expected class and builds that activity.
 * pass() moves the main looper's clock forward in 3-second steps, with short real sleeps so the
 * stub's replies can arrive between polling ticks. rows() renders every adapter position into a
 * new holder to read the time, type and amount of each row.
 */
package com.quarezo.life.merchant.ui.profile;

import static com.quarezo.life.merchant.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.StubSession;
import com.quarezo.life.merchant.auth.LoginActivity;
import com.quarezo.life.merchant.databinding.FragmentProfileBinding;
import com.quarezo.life.merchant.ui.MainActivity;
import com.quarezo.life.merchant.util.TokenManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import backend.MerchantBackend;
import backend.TestBilling;

/** “我的”Tab：商家头部、客服、关于、退出；钱包、充值、交易记录、经营统计，对 stub 后端。 */
@RunWith(RobolectricTestRunner.class)
public class ProfileWalletTest {

    /**
     * Shared by all tests in the class; TestBilling.markPaid changes its state directly.
     */
    private static MerchantBackend backend;
    private MainActivity main;

    @BeforeClass public static void up() throws Exception { backend = StubSession.start(); }
    @AfterClass public static void down() throws Exception { backend.stop(); }

    /**
     * Only logs in; each test then calls profile(), which builds the activity after the session
     * exists.
     */
    @Before public void login() throws Exception { StubSession.login("13800000001", "123456"); }

    private FragmentProfileBinding profile() {
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tab_profile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();   // 通知权限请求
        // The profile fragment is found by its "tab_4" tag after the looper has been idled, so its
        // view already exists.
        return FragmentProfileBinding.bind(main.getSupportFragmentManager().findFragmentByTag("tab_4").requireView());
    }

    /** 点入口，打开 from 启动的页面（entry 先求值：profile() 设 main） */
    private static <T extends Activity> T open(View entry, Activity from, Class<T> cls) {
        entry.performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        // Checking the target class fails with a clear mismatch instead of building the wrong
        // screen; if the click started nothing, next is null and this line throws.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // The decor view is used so that ids anywhere in the window are found.
        return text(a.getWindow().getDecorView(), id);
    }

    /** 列表每行 "时间 类型 金额" */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static List<String> rows(RecyclerView rv) {
        RecyclerView.Adapter a = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getItemCount(); i++) {
            // Binding each position into a new holder, rather than reading the attached children,
            // also covers rows that are not laid out on screen.
            RecyclerView.ViewHolder h = a.createViewHolder(rv, 0);
            a.bindViewHolder(h, i);
            out.add(text(h.itemView, R.id.tv_time) + " " + text(h.itemView, R.id.tv_type_tag) + " " + text(h.itemView, R.id.tv_amount));
        }
        return out;
    }

    /** 主 Looper 的时钟走 s 秒（3 秒一步，每步给 stub 的回复留一点真实时间） */
    private static void pass(int s) throws InterruptedException {
        // Integer division sets the step count: pass(9) and pass(10) both advance 9 seconds, and
        // pass(2) does nothing.
        for (int i = 0; i < s / 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // The real sleep gives the stub, which answers off the main thread, time to deliver
            // before idle() runs the callbacks.
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** 输入金额，点确认充值 */
    private static void confirm(RechargeActivity r, String amount) {
        ((EditText) r.findViewById(R.id.et_amount)).setText(amount);
        r.findViewById(R.id.btn_confirm).performClick();
    }

    @Test
    public void headerContactAboutThenLogoutBackToLogin() throws Exception {
        FragmentProfileBinding p = profile();
        waitFor(() -> "评分: 4.0".equals(p.tvMerchantRating.getText().toString()));   // 种子评价 5、4、3
        assertEquals("张师傅家政", p.tvMerchantName.getText().toString());
        assertEquals("家政保洁  🟢 营业中", p.tvMerchantInfo.getText().toString());

        // The row's normal background is saved first, so the check after the dialog closes can
        // confirm that it was restored.
        int normal = ((ColorDrawable) p.llContact.getBackground()).getColor();
        p.llContact.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("客服热线：400-000-0000", shadowOf(d).getMessage().toString());
        // The positive button should start a dial intent with a tel: URI carrying the hotline
        // shown in the message.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        assertEquals(normal, ((ColorDrawable) p.llContact.getBackground()).getColor());   // 对话框关掉后行的背景还原

        p.llAbout.performClick();
        assertEquals("淘趣生活平台 v1.0.5", ShadowToast.getTextOfLatestToast());

        // Logout must finish main, clear the stored token and start the login screen.
        LoginActivity login = open(p.btnLogout, main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(new TokenManager(main).isLoggedIn());
        assertFalse(login.isFinishing());   // 会话已清，停在登录页
    }

    @Test
    public void walletBalanceAndListThenRechargePaidAfterUnpaidPolls() throws Exception {
        WalletActivity w = open(profile().llWallet, main, WalletActivity.class);
        RecyclerView rv = w.findViewById(R.id.rvTransactions);
        waitFor(() -> rv.getAdapter().getItemCount() == 5 && "¥870.00".equals(text(w, R.id.tvBalance)));   // 500+150-200+300+120
        List<String> rows = rows(rv);   // 新的在前
        // The row text is passed as the failure message; position 0 is the newest income row, and
        // position 2 is the settlement.
        assertTrue(rows.get(0), rows.get(0).endsWith(" 订单收入 +120.00"));
        assertTrue(rows.get(2), rows.get(2).endsWith(" 结算 -200.00"));

        RechargeActivity r = open(w.findViewById(R.id.btnRecharge), w, RechargeActivity.class);
        confirm(r, "50");
        View qr = r.findViewById(R.id.layout_qr);
        waitFor(() -> qr.getVisibility() == View.VISIBLE);
        // The QR bitmap is decoded with ZXing to get the payment URL, which carries the order
        // reference after "pr=".
        Bitmap b = ((BitmapDrawable) ((ImageView) r.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        assertTrue(url, url.startsWith("weixin://wxpay/bizpayurl?pr="));

        // pass(9) is three 3-second steps, and the QR still showing means polling goes on while
        // the order is unpaid.
        pass(9);   // 三次查询都未支付：二维码还在
        assertEquals(View.VISIBLE, qr.getVisibility());
        // indexOf("pr=") + 3 skips the three characters of "pr=", leaving only the reference that
        // is marked paid.
        TestBilling.markPaid(backend, url.substring(url.indexOf("pr=") + 3));
        // Up to ten more 3-second steps, 30 seconds in all, for a poll to see the payment and
        // finish the activity.
        for (int i = 0; i < 10 && !r.isFinishing(); i++) pass(3);
        assertTrue(r.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
        // The balance shown is the earlier 870.00 plus the 50 just paid, which is 920.00.
        assertEquals("充值成功！余额: ¥920.00", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rechargeEmptyRefusedUnpaidPollsUntilTimeout() throws Exception {
        WalletActivity w = open(profile().llWallet, main, WalletActivity.class);
        RechargeActivity r = open(w.findViewById(R.id.btnRecharge), w, RechargeActivity.class);
        View qr = r.findViewById(R.id.layout_qr);
        // A whitespace-only amount is refused with a toast, and no QR is shown.
        confirm(r, " ");
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, qr.getVisibility());

        confirm(r, "30");
        waitFor(() -> qr.getVisibility() == View.VISIBLE);
        // The countdown starts at 5 minutes, which is 300 seconds.
        assertEquals("请用微信扫二维码付款 · 5分00秒后过期", text(r, R.id.tv_qr_hint));
        pass(150);
        // After 150 of the 300 seconds, about 2 minutes 30 seconds are left, so only the "2分"
        // prefix is checked.
        assertTrue(text(r, R.id.tv_qr_hint).startsWith("请用微信扫二维码付款 · 2分"));   // 未支付：还在等
        // 153 more seconds make 303 in total, past the 300-second limit: the QR hides, a timeout
        // toast shows, confirm reappears and the screen stays open.
        pass(153);
        assertEquals(View.GONE, qr.getVisibility());
        assertEquals("支付超时，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, r.findViewById(R.id.btn_confirm).getVisibility());
        assertFalse(r.isFinishing());
    }

    @Test
    public void transactionsFilteredByDate() throws Exception {
        TransactionsActivity t = open(profile().llTransactions, main, TransactionsActivity.class);
        RecyclerView rv = t.findViewById(R.id.rv_transactions);
        // The test waits for at least five rows rather than exactly five, because the backend is
        // shared by all tests in the class.
        waitFor(() -> rv.getAdapter().getItemCount() >= 5);
        List<String> all = rows(rv);
        assertTrue(all.toString(), all.stream().anyMatch(s -> s.endsWith(" 转入 +500.00")));
        assertTrue(all.toString(), all.stream().anyMatch(s -> s.endsWith(" 订单收入 +150.00")));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar c = Calendar.getInstance();
        String today = day.format(c.getTime());
        c.add(Calendar.DAY_OF_YEAR, -6);
        // Today and six days ago give the cutoff dates for the today filter and the seven-day week
        // filter.
        String[][] filters = {{"filter_today", today}, {"filter_week", day.format(c.getTime())}};
        for (String[] f : filters) {
            List<String> want = new ArrayList<>();
            // This relies on each row starting with a yyyy-MM-dd date, so comparing strings
            // against the cutoff keeps exactly the rows on or after that day, in the same order.
            for (String s : all) if (s.compareTo(f[1]) >= 0) want.add(s);
            // Filter buttons are looked up by resource name with getIdentifier.
            t.findViewById(t.getResources().getIdentifier(f[0], "id", t.getPackageName())).performClick();
            // The whole ordered list must match what the filter should keep; want is rebuilt for
            // each filter.
            waitFor(() -> rows(rv).equals(want));
        }
    }

    @Test
    public void statsShowTodayIncomeOrderCountsAndTrend() throws Exception {
        StatsActivity s = open(profile().llStats, main, StatsActivity.class);
        ViewGroup bars = s.findViewById(R.id.ll_trend_bars);
        // The wait holds until all seven day bars exist, the order count has loaded and the income
        // is no longer the initial ¥0.00.
        waitFor(() -> bars.getChildCount() == 7 && "10".equals(text(s, R.id.tv_total_orders))
                && !"¥0.00".equals(text(s, R.id.tv_total_income)));
        assertEquals("¥570.00", text(s, R.id.tv_total_income));   // 已完成 300+120+150
        assertEquals("3", text(s, R.id.tv_pending_orders));        // 待接单 2 + 服务中 1
        ViewGroup last = (ViewGroup) bars.getChildAt(6);               // 今天
        // In each bar, child 3 is the MM-dd label, child 2 the order count and child 0 the income
        // rounded to whole yuan.
        assertEquals(new SimpleDateFormat("MM-dd", Locale.CHINA).format(new java.util.Date()), ((TextView) last.getChildAt(3)).getText().toString());
        waitFor(() -> ((TextView) last.getChildAt(2)).getText().toString().equals(text(s, R.id.tv_today_orders)));
        // "¥%.0f" rounds half up, so a today income of ¥120.50 must show as ¥121 on the bar.
        assertEquals(((TextView) last.getChildAt(0)).getText().toString(),
                String.format("¥%.0f", Double.parseDouble(text(s, R.id.tv_today_income).substring(1))));
    }
}
