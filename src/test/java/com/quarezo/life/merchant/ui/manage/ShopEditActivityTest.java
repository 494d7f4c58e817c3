/*
 * Checks ShopEditActivity against the stub backend: loading the shop fields, saving edits,
 * refusing a blank name and reporting a device location. open waits until the shop name field is
 * non-empty, which marks the load as finished. stubMerchant reads the merchant record back through
 * ApiService, so the assertions check what the server stored and not only what the screen shows. A
 * login runs before each test.
 */
package com.quarezo.life.merchant.ui.manage;

import static com.quarezo.life.merchant.StubSession.await;
import static com.quarezo.life.merchant.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.StubSession;
import com.quarezo.life.merchant.network.ApiService;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.MerchantBackend;

@RunWith(RobolectricTestRunner.class)
public class ShopEditActivityTest {

    private static MerchantBackend backend;

    @BeforeClass public static void up() throws Exception { backend = StubSession.start(); }
    @AfterClass public static void down() throws Exception { backend.stop(); }

    @Before public void login() throws Exception { StubSession.login("13800000001", "123456"); }

    private static String text(ShopEditActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static ShopEditActivity open() throws Exception {
        ShopEditActivity a = Robolectric.setupActivity(ShopEditActivity.class);
        // The name field starts empty, so any text in it means the load reply has been applied.
        waitFor(() -> !text(a, R.id.etShopName).isEmpty());
        return a;
    }

    private static JSONObject stubMerchant() throws Exception {
        // await turns the callback-style call into a returned JSONObject, which lets assertions
        // read the stored merchant directly.
        return await(cb -> ApiService.getInstance().getMerchantInfo("M1001", cb));
    }

    @Test
    public void loadsSavesAndReopensWithChanges() throws Exception {
        ShopEditActivity a = open();
        assertEquals("张师傅家政", text(a, R.id.etShopName));
        assertEquals("13800000001", text(a, R.id.etPhone));
        assertEquals("幸福路88号", text(a, R.id.etAddress));

        ((EditText) a.findViewById(R.id.etShopName)).setText("张师傅保洁");
        ((EditText) a.findViewById(R.id.etWorkStart)).setText("07:30");
        ((EditText) a.findViewById(R.id.etWorkEnd)).setText("20:00");
        a.findViewById(R.id.btnSave).performClick();
        // On a successful save the activity finishes, so isFinishing is the signal that the save
        // reply came back.
        waitFor(a::isFinishing);

        JSONObject m = stubMerchant();
        assertEquals("张师傅保洁", m.getString("name"));
        assertEquals("07:30", m.getString("workStart"));
        // The reopened screen loads fresh from the server, so the end time "20:00" is checked from
        // stored data and not from the old views.
        ShopEditActivity again = open();
        assertEquals("张师傅保洁", text(again, R.id.etShopName));
        assertEquals("20:00", text(again, R.id.etWorkEnd));
    }

    @Test
    public void emptyNameIsRefused() throws Exception {
        ShopEditActivity a = open();
        ((EditText) a.findViewById(R.id.etShopName)).setText("  ");
        a.findViewById(R.id.btnSave).performClick();
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void locationButtonReportsTheFixWithSavedRadiusAndAddress() throws Exception {
        // A radius of 4500 and a new address are saved first, so the location report made later
        // can be checked to carry these saved values.
        ShopEditActivity saved = open();
        ((EditText) saved.findViewById(R.id.etServiceRadius)).setText("4500");
        ((EditText) saved.findViewById(R.id.etAddress)).setText("滨江路9号");
        saved.findViewById(R.id.btnSave).performClick();
        waitFor(saved::isFinishing);

        // Fine-location permission is granted and GPS is enabled on the shadow LocationManager
        // before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShopEditActivity a = open();
        a.findViewById(R.id.btnGetLocation).performClick();
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(30.25);
        loc.setLongitude(120.17);
        loc.setTime(System.currentTimeMillis());
        // The fix is simulated after the button click, so it reaches whatever location request
        // that click registered.
        shadowOf(lm).simulateLocation(loc);
        waitFor(() -> text(a, R.id.tvLocation).contains("30.250000"));
        // Coordinates are printed with six decimals, so 30.25 becomes "30.250000" and 120.17
        // becomes "120.170000".
        assertEquals("纬度 30.250000，经度 120.170000", text(a, R.id.tvLocation));
        // Polls the server until the reported latitude arrives. Any exception while reading, such
        // as a record that has no location yet, counts as not yet and the poll continues.
        waitFor(() -> {
            try {
                return stubMerchant().getJSONObject("location").getDouble("latitude") == 30.25;
            } catch (Exception e) {
                return false;
            }
        });
        JSONObject reported = stubMerchant().getJSONObject("location");
        // The report combines the new fix with the radius and address saved at the start of the
        // test.
        assertEquals(4500, reported.getInt("serviceRadius"));
        assertEquals("滨江路9号", reported.getString("address"));
    }
}
