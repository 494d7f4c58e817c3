/*
 * Checks the home tab of MainActivity against a shared stub backend. home binds the view of the
 * fragment tagged "tab_0". The first test places a fresh order and reads the seven-day trend
 * straight from the API to get the expected figures. It then checks the merchant header, today's
 * stats, the rating, the rank list, the trend bars, the to-do list and its click-through to order
 * detail, the banner images and the open/closed toggle round trip. The second test makes a toggle
 * request fail and destroys the activity before the reply arrives.
 */
package com.quarezo.life.merchant.ui.home;

import static com.quarezo.life.merchant.StubSession.await;
import static com.quarezo.life.merchant.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.StubSession;
import com.quarezo.life.merchant.databinding.FragmentHomeBinding;
import com.quarezo.life.merchant.network.ApiService;
import com.quarezo.life.merchant.ui.MainActivity;
import com.quarezo.life.merchant.ui.orders.OrderDetailActivity;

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
import org.robolectric.shadows.ShadowToast;

import backend.MerchantBackend;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    private static MerchantBackend backend;

    @BeforeClass public static void up() throws Exception { backend = StubSession.start(); }
    @AfterClass public static void down() throws Exception { backend.stop(); }

    private static FragmentHomeBinding home(MainActivity a) {
        // requireView throws while the fragment has no view, so this is only called after the
        // activity has been set up.
        return FragmentHomeBinding.bind(a.getSupportFragmentManager().findFragmentByTag("tab_0").requireView());
    }

    private static String text(View v) { return ((TextView) v).getText().toString(); }

    @Test
    public void homeShowsShopStatsBannersTodoAndToggles() throws Exception {
        StubSession.login("13800000001", "123456");
        JSONObject o = backend.placeOrder("M1001", "空调清洗", 88.5, "测试顾客", "13900000099", "文一路1号");
        // With days=7 the test treats index 6, the last entry, as today. The seventh trend bar is
        // compared against that same entry further down.
        JSONArray trend = await(cb -> ApiService.getInstance().requestGet("/api/merchant/M1001/stats/trend?days=7", cb))
                .getJSONArray("trend");
        JSONObject today = trend.getJSONObject(6);
        // 还没缓存平台名（如首次启动时取名尚未成功）：首页用服务端给的
        RuntimeEnvironment.getApplication().getSharedPreferences("merchant_pref", Context.MODE_PRIVATE)
                .edit().remove("platform_name").commit();
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        FragmentHomeBinding b = home(a);
        // Each part of the home tab fills in asynchronously, so the wait covers all of them: seven
        // bars, more than one to-do child, the merchant name, at least one rank row and a banner
        // adapter.
        waitFor(() -> b.llTrendBars.getChildCount() == 7 && b.llTodoList.getChildCount() > 1
                && text(b.tvMerchantName).equals("张师傅家政") && b.llRankList.getChildCount() > 0
                && b.homeBanner.getAdapter() != null);
        assertEquals("淘趣生活平台", text(b.tvPlatformName));
        assertEquals("🟢 营业中", text(b.tvMerchantStatus));
        assertEquals(String.valueOf(today.getInt("orders")), text(b.homeTodayOrders));
        // The income is formatted to two decimals with a yen sign, so an income of 88.5 would read
        // "¥88.50".
        assertEquals(String.format("¥%.2f", today.getDouble("income")), text(b.homeTodayEarnings));
        // 评价 5、4、3 分
        assertEquals("4.0", text(b.homeRating));
        assertEquals("⭐⭐⭐⭐☆", text(b.homeRatingStars));
        // 日常保洁 5 单（取消、退款的不计）排第一
        LinearLayout top = (LinearLayout) b.llRankList.getChildAt(0);
        assertEquals("日常保洁", text(top.getChildAt(1)));
        assertEquals("×5", text(top.getChildAt(2)));
        LinearLayout last = (LinearLayout) b.llTrendBars.getChildAt(6);
        // substring(5) drops the first five characters of the trend date, and the bar label must
        // equal what remains.
        assertEquals(today.getString("date").substring(5), text(last.getChildAt(1)));

        // 最新的待办在最前：刚下的单
        LinearLayout row = (LinearLayout) b.llTodoList.getChildAt(0);
        // A to-do row nests the customer name as the first child of its first child; child 1 is
        // the amount and child 2 is the status label.
        assertEquals("测试顾客", text(((LinearLayout) row.getChildAt(0)).getChildAt(0)));
        assertEquals("¥88.50", text(row.getChildAt(1)));
        assertEquals("待接单", text(row.getChildAt(2)));
        row.performClick();
        // The click must start OrderDetailActivity. Building that activity from the captured
        // Intent and waiting for the new order's id checks that the row passed the right order
        // along.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
        waitFor(() -> text(d.findViewById(R.id.detail_order_id)).equals(o.optString("orderId")));

        // 横幅：3 张，图片取自 stub 的 /files/banner/*.png（360×150）
        assertEquals(3, b.homeBanner.getAdapter().getItemCount());
        // The banner's first child is a RecyclerView. Images load asynchronously, so the wait
        // lasts until the first page holds a BitmapDrawable whose width can be compared with the
        // 360-pixel stub image.
        RecyclerView rv = (RecyclerView) b.homeBanner.getChildAt(0);
        waitFor(() -> rv.getChildCount() > 0 && ((ImageView) rv.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        assertEquals(360, ((BitmapDrawable) ((ImageView) rv.getChildAt(0)).getDrawable()).getBitmap().getWidth());

        // The first click switches the shop to closed, which the backend confirms through
        // onlineStatus "closed". The second click restores it to open for later tests that share
        // this backend.
        b.tvMerchantStatus.performClick();
        waitFor(() -> text(b.tvMerchantStatus).equals("🔴 已打烊"));
        assertEquals("已打烊", ShadowToast.getTextOfLatestToast());
        assertEquals("closed", await(cb -> ApiService.getInstance().getMerchantInfo("M1001", cb)).getString("onlineStatus"));
        b.tvMerchantStatus.performClick();
        waitFor(() -> text(b.tvMerchantStatus).equals("🟢 营业中"));
    }

    @Test
    public void toggleFailingAfterLeavingHomeIsIgnored() throws Exception {
        StubSession.login("13800000001", "123456");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentHomeBinding b = home(c.get());
        waitFor(() -> text(b.tvMerchantStatus).equals("🟢 营业中"));
        // Expiring the session makes the toggle request fail. The activity is then taken through
        // pause, stop and destroy before that reply is handled, and drain lets the late reply run;
        // the test passes as long as nothing throws.
        StubSession.expireSession();
        b.tvMerchantStatus.performClick();
        c.pause().stop().destroy();
        StubSession.drain();   // 离开后才到的失败回复不能让应用崩溃
    }
}
