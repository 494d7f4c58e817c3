/*
 * Checks the Application's start-up work against the stub backend. The app caches the platform
 * name fetched at start and starts the live WebSocket service only when a saved session exists. It
 * also installs a default uncaught-exception handler that writes the crash details to
 * crash_last.log in the app's files directory.
 */
package com.quarezo.life.merchant.app;

import static com.quarezo.life.merchant.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.quarezo.life.merchant.StubSession;
import com.quarezo.life.merchant.service.WebSocketService;
import com.quarezo.life.merchant.util.TokenManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import backend.MerchantBackend;

@RunWith(RobolectricTestRunner.class)
public class QuarezoAppTest {

    private static MerchantBackend backend;

    @BeforeClass public static void up() throws Exception { backend = StubSession.start(); }
    @AfterClass public static void down() throws Exception { backend.stop(); }

    @Test
    public void startCachesPlatformNameAndWithSavedSessionStartsLiveService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The platform name arrives asynchronously, so the test waits until the cached value
        // equals the stub's configured name.
        waitFor(() -> "淘趣生活平台".equals(new TokenManager(app).getPlatformName()));
        // Checked before any login, so the first onCreate ran with no saved token.
        assertNull(shadowOf(app).getNextStartedService());   // 未登录不连 WebSocket

        StubSession.login("13800000001", "123456");
        // Calling onCreate again imitates the next launch, now with the token that login just
        // saved.
        app.onCreate();   // 下次启动：恢复保存的登录
        assertEquals(WebSocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Calls the installed handler directly instead of throwing, so the test thread survives
        // and can then read the file the handler wrote.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        String crash = new String(Files.readAllBytes(new File(app.getFilesDir(), "crash_last.log").toPath()));
        assertTrue(crash.contains("Message: java.lang.IllegalStateException: boom"));
    }
}
