/*
 * Drives the main screen against the stub backend, logging in before each test. It checks that the
 * five bottom tabs each show one fragment, tagged tab_0 to tab_4. It also checks that recreation
 * neither duplicates fragments nor repeats the notification-permission request, that the message
 * and order badges follow the stored count and pending orders, and that the manage tab's entries
 * open their screens.
 */
package com.quarezo.life.merchant.ui;

import static com.quarezo.life.merchant.StubSession.await;
import static com.quarezo.life.merchant.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quarezo.life.merchant.StubSession;
import com.quarezo.life.merchant.databinding.ActivityMainBinding;
import com.quarezo.life.merchant.databinding.FragmentManageBinding;
import com.quarezo.life.merchant.network.ApiService;
import com.quarezo.life.merchant.ui.manage.AppointmentListActivity;
import com.quarezo.life.merchant.ui.manage.BusinessHoursActivity;
import com.quarezo.life.merchant.ui.manage.ManageFragment;
import com.quarezo.life.merchant.ui.profile.EvaluationListActivity;
import com.quarezo.life.merchant.util.TokenManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import backend.MerchantBackend;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MerchantBackend backend;

    @BeforeClass public static void up() throws Exception { backend = StubSession.start(); }
    @AfterClass public static void down() throws Exception { backend.stop(); }

    @Before public void login() throws Exception { StubSession.login("13800000001", "123456"); }

    private static ActivityMainBinding binding(MainActivity a) {
        // Binds to the layout root set by setContentView, which is the first child of the content
        // frame.
        return ActivityMainBinding.bind(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void eachTabShowsItsFragment() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        ActivityMainBinding b = binding(a);
        View[] tabs = {b.tabHome, b.tabMessage, b.tabManage, b.tabOrders, b.tabProfile};
        // Tabs are clicked out of order, for example 2 then 1, so switching is checked in both
        // directions and the last click returns to home.
        for (int i : new int[]{2, 1, 3, 4, 0}) {
            tabs[i].performClick();
            // Fragment transactions run on the main looper, so it is idled before visibility is
            // read.
            shadowOf(a.getMainLooper()).idle();
            for (int j = 0; j < 5; j++) {
                Fragment f = a.getSupportFragmentManager().findFragmentByTag("tab_" + j);
                // After clicking tab i, tab_j must be visible only when j equals i. A fragment
                // missing from the manager makes f null and fails the test.
                assertEquals("tab " + i + " / " + j, i == j, f.isVisible());
            }
        }
        // Confirms that index 2, the manage tab, holds a ManageFragment.
        assertTrue(a.getSupportFragmentManager().findFragmentByTag("tab_2") instanceof ManageFragment);
    }

    @Test
    public void recreatedMainKeepsOneFragmentPerTabAndAsksForNotificationsOnce() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Setup requests the notification permission, and the request object is kept to compare
        // identity later.
        ShadowActivity.PermissionsRequest asked = shadowOf(c.get()).getLastRequestedPermission();
        assertEquals("android.permission.POST_NOTIFICATIONS", asked.requestedPermissions[0]);
        c.pause().resume();   // 权限对话框关闭时 Activity 重新 resume
        // assertSame proves that resuming made no new request.
        assertSame(asked, shadowOf(c.get()).getLastRequestedPermission());

        c.recreate();
        MainActivity a = c.get();
        // Recreation must leave exactly five fragments, one per tab, rather than adding a second
        // set.
        assertEquals(5, a.getSupportFragmentManager().getFragments().size());
        binding(a).tabOrders.performClick();
        shadowOf(a.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // tab_3 is the orders tab, and after the click only it is visible.
            assertEquals(f.getTag(), "tab_3".equals(f.getTag()), f.isVisible());
        }
    }

    @Test
    public void messageBadgeShowsCountCappedAt99() {
        TokenManager tm = new TokenManager(RuntimeEnvironment.getApplication());
        // The count is stored before the activity starts, so the badge shows it as soon as the
        // activity is created.
        tm.setBadgeCount(7);
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, binding(a).badgeMessage.getVisibility());
        assertEquals("7", binding(a).badgeMessage.getText().toString());
        tm.setBadgeCount(150);
        // The package-limited broadcast makes the activity re-read the stored count. 150 is above
        // 99, so the badge shows 99+.
        a.sendBroadcast(new Intent("com.quarezo.life.merchant.BADGE_UPDATE").setPackage(a.getPackageName()));
        shadowOf(a.getMainLooper()).idle();
        assertEquals("99+", binding(a).badgeMessage.getText().toString());
    }

    @Test
    public void ordersBadgeFollowsPendingOrders() throws Exception {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        View badge = binding(a).badgeOrders;
        // The stub begins with pending orders, so the orders badge becomes visible once the
        // asynchronous load finishes.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        for (String id : new String[]{"O10001", "O10002"}) {
            // Accepting both orders should leave none pending. The badge broadcast that follows
            // then leads to the badge being hidden.
            await(cb -> ApiService.getInstance().acceptOrder(id, cb));
        }
        a.sendBroadcast(new Intent("com.quarezo.life.merchant.ORDER_BADGE").setPackage(a.getPackageName()));
        waitFor(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void manageEntriesOpenTheirScreens() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        binding(a).tabManage.performClick();
        shadowOf(a.getMainLooper()).idle();
        FragmentManageBinding m = FragmentManageBinding.bind(
                a.getSupportFragmentManager().findFragmentByTag("tab_2").requireView());
        View[] entries = {m.llAppointment, m.llEvaluation, m.llMore};
        @SuppressWarnings("unchecked")
        Class<? extends Activity>[] screens = new Class[]{AppointmentListActivity.class, EvaluationListActivity.class, BusinessHoursActivity.class};
        // Each entry must start its matching screen. getNextStartedActivity consumes the intent,
        // so the next click's intent is read fresh, and each screen is also built to show that it
        // starts.
        for (int i = 0; i < 3; i++) {
            entries[i].performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            Robolectric.buildActivity(screens[i], next).setup();
        }
    }
}
