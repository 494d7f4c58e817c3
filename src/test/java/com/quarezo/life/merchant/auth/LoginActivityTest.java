/*
 * Drives the login and register screens through their generated view bindings against the stub
 * backend. The helpers find the inflated layout, fill in and submit the login form, and peek at
 * the next started activity without consuming it. The tests cover local field validation, a server
 * rejection followed by a good login, skipping the screen when a session is saved, a crash log
 * overriding that skip, and a full register-and-return flow.
 */
package com.quarezo.life.merchant.auth;

import static com.quarezo.life.merchant.StubSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quarezo.life.merchant.StubSession;
import com.quarezo.life.merchant.databinding.ActivityLoginBinding;
import com.quarezo.life.merchant.databinding.ActivityRegisterBinding;
import com.quarezo.life.merchant.ui.MainActivity;
import com.quarezo.life.merchant.util.TokenManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.MerchantBackend;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static MerchantBackend backend;

    @BeforeClass public static void up() throws Exception { backend = StubSession.start(); }
    @AfterClass public static void down() throws Exception { backend.stop(); }

    private static View content(Activity a) {
        // The first child of the content frame is the root view passed to setContentView, which
        // the binding classes bind to.
        return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static ActivityLoginBinding binding(LoginActivity a) {
        // Binds anew on every call, so it always reflects the activity's current layout.
        return ActivityLoginBinding.bind(content(a));
    }

    private static void login(LoginActivity a, String phone, String password) {
        ActivityLoginBinding b = binding(a);
        b.loginPhone.setText(phone);
        b.loginPassword.setText(password);
        b.loginBtn.performClick();
    }

    private static boolean started(Activity a, Class<?> cls) {
        // Peeking leaves the intent queued, so repeated checks inside waitFor keep seeing the same
        // started activity.
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i != null && cls.getName().equals(i.getComponent().getClassName());
    }

    @Test
    public void emptyPhoneIsRefusedOnTheField() {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        login(a, "", "123456");
        // The error is expected on the phone field right after the click, without pumping the
        // looper.
        assertEquals("请输入手机号", binding(a).loginPhone.getError().toString());
        assertFalse(started(a, MainActivity.class));
    }

    @Test
    public void wrongPasswordShowsServerErrorThenRightOneOpensMainAndSessionSkipsLogin() throws Exception {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        login(a, "13800000001", "000000");
        // The server's refusal arrives asynchronously, so the test waits for the error label to
        // become visible before reading its text.
        waitFor(() -> binding(a).loginError.getVisibility() == View.VISIBLE);
        assertEquals("手机号或密码错误", binding(a).loginError.getText().toString());

        login(a, "13800000001", "123456");
        waitFor(() -> started(a, MainActivity.class));
        TokenManager tm = new TokenManager(a);
        assertTrue(tm.isLoggedIn());
        // M1001 is the merchant id the stub returns for this phone; the token manager stores it
        // after the successful login.
        assertEquals("M1001", tm.getMerchantId());

        // A second login screen built while a session is saved should finish itself at once and
        // forward to the main screen.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(again.isFinishing());
        assertTrue(started(again, MainActivity.class));
    }

    @Test
    public void crashFromLastRunShowsDialogInsteadOfSkipping() throws Exception {
        // A valid session is saved first, so the test shows that the crash log overrides the
        // normal skip to the main screen.
        StubSession.login("13800000001", "123456");
        // The log imitates the crash file format, but only the message containing boom is checked
        // in the dialog.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash_last.log").toPath(),
                "=== CRASH ===\nTime: 2024-01-01 10:00:00\nMessage: java.lang.IllegalStateException: boom\n".getBytes());
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        assertFalse(a.isFinishing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertTrue(shadowOf(d).getMessage().toString().contains("boom"));
        // Finding a crash log is expected to clear the saved session.
        assertFalse(new TokenManager(a).isLoggedIn());
    }

    @Test
    public void registeredMerchantReturnsItsPhoneAndCanLogIn() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        binding(login).loginRegisterLink.performClick();
        // The register screen is opened for a result. Its intent is taken from the for-result
        // queue and reused later when the result is handed back.
        Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        ActivityRegisterBinding rb = ActivityRegisterBinding.bind(content(reg));
        rb.regName.setText("王师傅开锁");
        rb.regPassword.setText("abc123");
        rb.regCategory.setText("开锁换锁");
        // A seven-digit number fails the local format check and sets a field error.
        rb.regPhone.setText("1390000");
        rb.regBtn.performClick();
        assertEquals("手机号格式不正确", rb.regPhone.getError().toString());

        // The server refuses a known phone with a toast while the register screen stays open.
        rb.regPhone.setText("13800000001");   // 已注册的手机号
        rb.regBtn.performClick();
        waitFor(() -> "该手机号已注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(reg.isFinishing());

        rb.regPhone.setText("13912345678");
        rb.regBtn.performClick();
        // On success the register screen finishes with RESULT_OK. The test then delivers that
        // result to the login activity itself with receiveResult.
        waitFor(reg::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        shadowOf(login).receiveResult(toRegister, Activity.RESULT_OK, shadowOf(reg).getResultIntent());
        // The login screen fills its phone field from the returned intent.
        assertEquals("13912345678", binding(login).loginPhone.getText().toString());

        // Logging in with the new credentials shows that the stub kept the registered account.
        login(login, "13912345678", "abc123");
        waitFor(() -> started(login, MainActivity.class));
        assertTrue(new TokenManager(login).isLoggedIn());
    }
}
