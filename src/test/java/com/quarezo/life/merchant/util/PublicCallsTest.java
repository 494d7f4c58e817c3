/*
 * Exercises public utilities that no screen calls yet: the update check dialog, a one-shot
 * location report, map navigation intents, system bar padding and date formatting. The stub
 * backend runs once for the class, and only the location test logs in. Each test sets up the
 * Robolectric state its call needs, such as the package version, permissions, installed packages
 * or window insets, then checks the dialog, intent, backend record or value that results.
 */
package com.quarezo.life.merchant.util;

import static com.quarezo.life.merchant.StubSession.await;
import static com.quarezo.life.merchant.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.quarezo.life.merchant.StubSession;
import com.quarezo.life.merchant.auth.LoginActivity;
import com.quarezo.life.merchant.network.ApiService;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.TimeZone;

import backend.MerchantBackend;

/** 还没有界面调用的公开方法：版本检查、定位上报、导航、系统栏留白、日期格式 */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    private static MerchantBackend backend;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass public static void up() throws Exception { backend = StubSession.start(); }
    @AfterClass public static void down() throws Exception { backend.stop(); }

    @Test
    public void olderInstalledVersionIsOfferedTheServerOne() throws Exception {
        // The installed version name is set lower than the server's, so the check should offer the
        // update and show both versions.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        // An activity is built because the update dialog needs one to show in.
        Activity a = Robolectric.setupActivity(LoginActivity.class);
        AppUpdateUtil.checkUpdate(a);
        // The dialog is expected to be the AndroidX AlertDialog type.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView msg = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("当前版本：0.9\n最新版本：1.0.0\n\n是否立即更新？", msg.getText().toString());
    }

    @Test
    public void reportOnceSendsTheFixAndKeepsAddressAndRadius() throws Exception {
        StubSession.login("13800000001", "123456");
        // The permission is granted and GPS enabled so that reportOnce can listen; the simulated
        // fix is sent only after it has started listening.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LocationReporter.reportOnce(app);
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(30.31);
        loc.setLongitude(120.08);
        shadowOf(lm).simulateLocation(loc);
        JSONObject[] held = new JSONObject[1];
        // The backend is polled through ApiService until it holds the new latitude; a failed call
        // counts as not ready yet.
        waitFor(() -> {
            try {
                held[0] = await(cb -> ApiService.getInstance().getMerchantLocation("M1001", cb));
            } catch (Exception e) {
                return false;
            }
            return held[0].optDouble("latitude") == 30.31;
        });
        assertEquals(120.08, held[0].getDouble("longitude"), 0);
        // The address and service radius are still there, so the report changed only the
        // coordinates.
        assertEquals("幸福路88号", held[0].getString("address"));
        assertEquals(5000, held[0].getInt("serviceRadius"));
    }

    @Test
    public void navigateFallsBackToGeoAndPrefersAnInstalledMapApp() {
        Activity a = Robolectric.setupActivity(LoginActivity.class);
        // With no map app installed, navigation falls back to a geo: URI with the encoded label as
        // its query.
        MapNavUtil.navigate(a, 30.27, 120.15, "幸福路88号");
        assertEquals("geo:30.27,120.15?q=" + android.net.Uri.encode("幸福路88号"),
                shadowOf(a).getNextStartedActivity().getDataString());
        PackageInfo amap = new PackageInfo();
        amap.packageName = MapNavUtil.PKG_AMAP;
        // Once the map app's package is installed, navigate prefers its own URI scheme.
        shadowOf(app.getPackageManager()).installPackage(amap);
        MapNavUtil.navigate(a, 30.27, 120.15, "幸福路88号");
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().startsWith("androidamap://navi?"));
    }

    @Test
    public void systemBarPaddingAddsToTheViewsOwn() {
        View v = new View(app);
        v.setPadding(8, 16, 8, 0);
        InsetsUtil.applySystemBarPadding(v);
        WindowInsetsCompat in = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(0, 24, 0, 48)).build();
        // Insets are sent twice to show that padding is the view's own plus the inset and does not
        // pile up: top 16+24=40, not 64; bottom 0+48=48; left stays 8.
        ViewCompat.dispatchApplyWindowInsets(v, in);
        ViewCompat.dispatchApplyWindowInsets(v, in);
        assertEquals(40, v.getPaddingTop());
        assertEquals(48, v.getPaddingBottom());
        assertEquals(8, v.getPaddingLeft());
    }

    @Test
    public void datesParseAndReadAsTodayYesterdayOrDate() {
        // A timestamp with no zone is parsed in the default zone, and formatFull gives back the
        // same wall-clock time.
        long t = DateUtils.parseIsoToTimestamp("2024-03-05T08:09:10");
        assertEquals("2024-03-05 08:09:10", DateUtils.formatFull(t));
        // Dates other than today or yesterday use the MM-dd HH:mm form.
        assertEquals("03-05 08:09", DateUtils.formatSmart(t));
        long now = System.currentTimeMillis();
        assertEquals("今天 " + DateUtils.formatTime(now), DateUtils.formatSmart(now));
        // 86,400,000 ms is one day, so that time should read as yesterday.
        assertEquals("昨天 " + DateUtils.formatTime(now - 86_400_000L), DateUtils.formatSmart(now - 86_400_000L));
        TimeZone local = TimeZone.getDefault();
        // The zone is forced to one with an offset so that a parse which ignored the Z would give
        // a different number.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            // 带 Z 的是 UTC 时间，与本机时区无关
            assertEquals(1709626150000L, DateUtils.parseIsoToTimestamp("2024-03-05T08:09:10.000Z"));
        } finally {
            // The default zone is restored even if the assertion fails, so later tests run in the
            // usual zone.
            TimeZone.setDefault(local);
        }
    }
}
