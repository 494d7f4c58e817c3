/*
 * Checks the announcement list screen against a MerchantBackend that StubSession starts once for
 * the class. open logs in, builds the activity and binds the first child of the content root to
 * reach its RecyclerView. It then waits until either a toast appears or rows exist, so each test
 * starts after the first load has settled. One test compares the rows with the announcements
 * fetched directly through ApiService. The other starts a second backend whose seed has no
 * announcements and points ApiService at it.
 */
package com.quarezo.life.merchant.ui.home;

import static com.quarezo.life.merchant.StubSession.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quarezo.life.merchant.StubSession;
import com.quarezo.life.merchant.databinding.ActivityAnnouncementListBinding;
import com.quarezo.life.merchant.databinding.ItemAnnouncementBinding;
import com.quarezo.life.merchant.network.ApiService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import backend.MerchantBackend;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementListActivityTest {

    private static MerchantBackend backend;

    @BeforeClass public static void up() throws Exception { backend = StubSession.start(); }
    @AfterClass public static void down() throws Exception { backend.stop(); }

    private static RecyclerView open() throws Exception {
        StubSession.login("13800000001", "123456");
        AnnouncementListActivity a = Robolectric.setupActivity(AnnouncementListActivity.class);
        RecyclerView rv = ActivityAnnouncementListBinding.bind(
                ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).recyclerView;
        // Either outcome ends the wait: an empty reply produces a toast and no rows, and a filled
        // reply produces rows.
        waitFor(() -> ShadowToast.shownToastCount() > 0 || rv.getChildCount() > 0);
        return rv;
    }

    @Test
    public void listsSeedAnnouncementsNewestFirst() throws Exception {
        RecyclerView rv = open();
        // Holds the list fetched straight from ApiService, so the expected titles and times come
        // from the same data the screen showed. The callback may run off the test thread, which is
        // why an AtomicReference holds the result.
        AtomicReference<JSONArray> stub = new AtomicReference<>();
        ApiService.getInstance().getAnnouncements(new ApiService.ApiArrayCallback() {
            @Override public void onSuccess(JSONArray data) { stub.set(data); }
            @Override public void onError(String message) {}
        });
        waitFor(() -> stub.get() != null);
        // open has already waited for rows, and waiting for the direct fetch as well makes the
        // expected data available before the comparison.
        assertEquals(2, rv.getChildCount());
        String[] titles = {"结算规则调整", "春节期间服务安排"};
        for (int i = 0; i < 2; i++) {
            ItemAnnouncementBinding row = ItemAnnouncementBinding.bind(rv.getChildAt(i));
            assertEquals(titles[i], row.tvTitle.getText().toString());
            // 后端时间 yyyy-MM-dd HH:mm:ss，行内显示 MM-dd HH:mm
            String at = stub.get().getJSONObject(i).getString("createdAt");
            // substring(5, 16) skips the four-digit year and its dash and stops before ":ss",
            // which leaves exactly "MM-dd HH:mm".
            assertEquals(at.substring(5, 16), row.tvTime.getText().toString());
        }
    }

    @Test
    public void noAnnouncementsShowsEmptyHint() throws Exception {
        // Reads the shared seed file from the working directory, replaces only its "announcements"
        // entry with an empty array, and writes the result to a temp file.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), "UTF-8"));
        File f = File.createTempFile("seed", ".json");
        Files.write(f.toPath(), seed.put("announcements", new JSONArray()).toString().getBytes("UTF-8"));
        // The property is set only around the start call and cleared right after it, so just this
        // extra backend is started with the altered seed.
        System.setProperty("backend.seed", f.getPath());
        MerchantBackend empty = MerchantBackend.start(0, 0);
        System.clearProperty("backend.seed");
        try {
            // Repoints the ApiService singleton at the empty backend's actual HTTP port, which the
            // test reads from httpPort.
            ApiService.getInstance().init(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + empty.httpPort);
            RecyclerView rv = open();
            // With nothing to list, the screen shows the "暂无公告" toast and the adapter has zero
            // items.
            assertEquals("暂无公告", ShadowToast.getTextOfLatestToast());
            assertEquals(0, rv.getAdapter().getItemCount());
        } finally {
            // The finally block stops the extra backend and deletes the temp seed even when an
            // assertion fails.
            empty.stop();
            f.delete();
        }
    }
}
