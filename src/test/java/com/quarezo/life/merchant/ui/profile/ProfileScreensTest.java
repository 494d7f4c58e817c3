/*
 * Drives the profile tab's review list, feedback form, help centre and theme settings screens
 * under Robolectric against a stub backend that is started once for the whole class. Before each
 * test, login() signs in a seeded account, builds MainActivity and clicks the profile tab. open()
 * then clicks an entry view in the profile fragment and builds whatever activity that click
 * started. Tests check the visible text, toasts and dialogs, and for feedback they also check the
 * backend's stored JSON. The theme test relies on the order pause/stop, choose, finish,
 * restart/resume so that MainActivity picks up the new colours when it returns.
 */
package com.quarezo.life.merchant.ui.profile;

import static com.quarezo.life.merchant.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.StubSession;
import com.quarezo.life.merchant.databinding.FragmentProfileBinding;
import com.quarezo.life.merchant.databinding.ItemEvaluationBinding;
import com.quarezo.life.merchant.ui.MainActivity;
import com.quarezo.life.merchant.util.ThemeConfig;
import com.quarezo.life.merchant.util.ThemeManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.Function;

import backend.MerchantBackend;

/** “我的”Tab 进入的评价、意见反馈、帮助中心、主题设置，对 stub 后端。 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    /**
     * Shared by every test in the class: it is started in up() and stopped in down(), so data
     * written by one test, such as feedback entries, is still there in the next.
     */
    private static MerchantBackend backend;
    /**
     * Rebuilt by login() before each test; open() reads the intent this activity recorded.
     */
    private ActivityController<MainActivity> main;

    @BeforeClass public static void up() throws Exception { backend = StubSession.start(); }
    @AfterClass public static void down() throws Exception { backend.stop(); }

    /**
     * The idle() drains the work posted by the tab click, so the profile fragment's view exists
     * before open() looks it up.
     */
    @Before public void login() throws Exception {
        StubSession.login("13800000001", "123456");
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_profile).performClick();
        shadowOf(main.get().getMainLooper()).idle();
    }

    /** 像用户那样点“我的”Tab 里的入口，打开它启动的页面 */
    private <T extends Activity> T open(Class<T> cls, Function<FragmentProfileBinding, View> entry) {
        // The profile fragment is found by the tag "tab_4"; requireView() throws if its view has
        // not been created yet.
        entry.apply(FragmentProfileBinding.bind(main.get().getSupportFragmentManager()
                .findFragmentByTag("tab_4").requireView())).performClick();
        // getNextStartedActivity() consumes the recorded intent, so each open() must follow
        // exactly one click that starts an activity; setup() runs the new activity through create,
        // start and resume.
        return Robolectric.buildActivity(cls, shadowOf(main.get()).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void evaluationsListedThenReplyShownAfterReload() throws Exception {
        EvaluationListActivity a = open(EvaluationListActivity.class, b -> b.llEvaluation);
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // The list loads asynchronously, so the counts are asserted only after the adapter holds
        // all three reviews.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // 种子里 M1001 的评价 5、4、3 分：3 条，平均 4.0，好评（>=4）2/3 截为 66%
        assertEquals("3", text(a, R.id.tv_total_count));
        assertEquals("4.0", text(a, R.id.tv_avg_score));
        assertEquals("66%", text(a, R.id.tv_good_rate));
        // Child 0 is the newest review, which has no reply yet, so its reply input is shown.
        ItemEvaluationBinding row = ItemEvaluationBinding.bind(rv.getChildAt(0));   // 最新：周先生，未回复
        assertEquals("周先生", row.tvUsername.getText().toString());
        assertEquals(View.VISIBLE, row.layoutReplyInput.getVisibility());
        // 滑动时 holder 复用给另一条未回复的评价（蒋先生），写给周先生的字不能带过去
        RecyclerView.Adapter<RecyclerView.ViewHolder> ad = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // Creating a holder with view type 0 and binding it by hand reproduces recycling without
        // scrolling: bound to position 0, given typed text, then rebound to position 2. A leftover
        // draft would fail the empty-text assertion.
        RecyclerView.ViewHolder h = ad.createViewHolder(rv, 0);
        ad.bindViewHolder(h, 0);
        ItemEvaluationBinding reused = ItemEvaluationBinding.bind(h.itemView);
        reused.etReply.setText("写给周先生");
        ad.bindViewHolder(h, 2);
        assertEquals("蒋先生", reused.tvUsername.getText().toString());
        assertEquals("", reused.etReply.getText().toString());
        // The leading and trailing spaces check trimming: the shown reply must be the text without
        // them.
        row.etReply.setText("  谢谢，欢迎再来 ");
        row.btnReplySubmit.performClick();
        // The wait covers both the toast and the reply showing, because the list reloads after a
        // reply; child 0 is bound again each time rather than trusting the old row binding.
        waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast())
                && ItemEvaluationBinding.bind(rv.getChildAt(0)).tvReplyContent.getVisibility() == View.VISIBLE);
        // A fresh binding is taken because after the reload child 0 may be a different view from
        // row.
        ItemEvaluationBinding after = ItemEvaluationBinding.bind(rv.getChildAt(0));
        assertEquals("谢谢，欢迎再来", after.tvReplyContent.getText().toString());
        assertEquals(View.GONE, after.layoutReplyInput.getVisibility());
    }

    @Test
    public void feedbackEmptyRefusedThenTypedTextStored() throws Exception {
        // The private db field is read by reflection to see what the backend stored. before is
        // captured so that the check counts exactly one new entry, whatever earlier tests added.
        Field f = MerchantBackend.class.getDeclaredField("db");
        f.setAccessible(true);
        JSONArray stored = ((JSONObject) f.get(backend)).getJSONArray("feedbacks");
        int before = stored.length();
        FeedbackActivity a = open(FeedbackActivity.class, b -> b.llFeedback);
        // An empty submit is refused with a toast, and no entry is expected to be stored from it.
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((Spinner) a.findViewById(R.id.spinner_type)).setSelection(2);
        ((EditText) a.findViewById(R.id.et_content)).setText("希望能改预约时间 ");
        ((EditText) a.findViewById(R.id.et_contact)).setText("13800000001");
        // Spinner index 2 makes the stored content start with the "[投诉]" prefix; the trailing
        // space of the text is trimmed, and the contact is appended after a newline.
        a.findViewById(R.id.btn_submit).performClick();
        // The activity finishing is the sign that the submit succeeded.
        waitFor(a::isFinishing);
        assertEquals("感谢您的反馈！", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, stored.length());
        JSONObject last = stored.getJSONObject(before);
        assertEquals("[投诉] 希望能改预约时间\n联系方式：13800000001", last.getString("content"));
        // The merchant id comes from the logged-in session, not from anything typed on the form.
        assertEquals("M1001", last.getString("merchantId"));
    }

    @Test
    public void helpCategoriesFromStubOpenTheirFaq() throws Exception {
        HelpCenterActivity a = open(HelpCenterActivity.class, b -> b.llHelp);
        ViewGroup cats = a.findViewById(R.id.layout_categories);
        ViewGroup faq = a.findViewById(R.id.layout_faq);
        waitFor(() -> cats.getChildCount() == 4);   // 两个分类，各带一条分割线
        assertEquals("订单问题", ((TextView) cats.getChildAt(0)).getText().toString());
        // Categories and dividers alternate (0 category, 1 divider, 2 category, 3 divider), so
        // child 2 is the second category.
        cats.getChildAt(2).performClick();
        // The second category lists two questions; each row's title sits in android.R.id.text1.
        assertEquals(2, faq.getChildCount());
        assertEquals("如何充值？", ((TextView) faq.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        faq.getChildAt(1).performClick();
        // Idling lets the click's dialog show before it is fetched.
        shadowOf(a.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("在钱包页点击充值，用微信扫码付款",
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void chosenThemeSavedAndMainRecolouredOnReturn() {
        ThemeSettingsActivity s = open(ThemeSettingsActivity.class, b -> b.llSettings);
        // Pausing and stopping main puts it in the background behind the settings screen, so that
        // restart/resume later runs the path that recolours it.
        main.pause().stop();
        ViewGroup cards = s.findViewById(R.id.theme_list_container);
        cards.getChildAt(4).performClick();   // 说明文字之后第 4 张：森林绿韵
        // The choice is saved as soon as the card is clicked, and it is read back through a new
        // ThemeManager.
        assertEquals("d-forest", new ThemeManager(s).getThemeId());
        s.findViewById(R.id.theme_back_btn).performClick();
        assertTrue(s.isFinishing());
        // Restart and then resume, followed by idle(), so that the theme work posted on return has
        // run before the colours are checked.
        main.restart().resume();
        shadowOf(main.get().getMainLooper()).idle();
        ThemeConfig.ThemeColors c = ThemeConfig.getColors("d-forest");
        // The selected profile tab takes the theme's selected colour, and the other tabs take the
        // unselected one.
        assertEquals(c.tabSelected, ((TextView) main.get().findViewById(R.id.tab_profile_label)).getCurrentTextColor());
        assertEquals(c.tabUnselected, ((TextView) main.get().findViewById(R.id.tab_home_label)).getCurrentTextColor());
        assertEquals(c.statusBar, main.get().getWindow().getStatusBarColor());
        GradientDrawable header = (GradientDrawable) main.get().findViewById(R.id.llProfileCard).getBackground();
        // The profile header is a gradient whose second colour must equal the theme's primary
        // colour.
        assertEquals(c.primary, header.getColors()[1]);
    }
}
