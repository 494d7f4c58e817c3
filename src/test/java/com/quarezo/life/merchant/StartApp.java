/*
 * Launches the app inside Robolectric the way a device would, then saves a PNG of whatever screen
 * ends up showing. Backend setup runs before the Application exists, and the launcher activity is
 * built from the package manager's launch intent. An optional login, then an optional tab click,
 * can move to another screen. A fixed wait then lets asynchronous loads finish before the window's
 * decor view is drawn into a bitmap and written to disk.
 */
package com.quarezo.life.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 启动命令（README）：像宿主那样在 Robolectric 里启动应用——清单里的 Application 与启动 Activity，
 * 指向 stub 后端（没有给 quarezo.api.url 时在本进程里启动一个），再把应用显示的屏幕存成 PNG。
 * 可选：-Dlogin=手机号/密码 登录后进入主界面，-Dtab=0..4 切到某个 Tab，-Dscreen=PNG 路径。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartApp {

    /** 在 Application 创建前让应用指向 stub 后端 */
    @BeforeClass
    public static void backend() throws Exception {
        // StubSession.start writes both the API and WebSocket URLs as system properties, so the
        // app picks up the stub's randomly chosen ports.
        if (System.getProperty("quarezo.api.url") == null) {
            StubSession.start();
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = open(launch);
        String login = System.getProperty("login", "");
        // The value is split on slashes: the first part is the phone and the second is the
        // password, so "13800000001/123456" fills both fields. A value without a slash skips
        // login.
        if (login.contains("/")) {
            ((EditText) shown.findViewById(R.id.login_phone)).setText(login.split("/")[0]);
            ((EditText) shown.findViewById(R.id.login_password)).setText(login.split("/")[1]);
            shown.findViewById(R.id.login_btn).performClick();
            // The lambda below cannot capture the reassignable shown variable, so it needs this
            // effectively final copy.
            Activity login0 = shown;
            // The login screen starts the next activity only after the asynchronous reply. The
            // looper is pumped until an intent is queued, and that intent is then consumed and
            // built as the new screen.
            StubSession.waitFor(() -> shadowOf(login0).peekNextStartedActivity() != null);
            shown = open(shadowOf(login0).getNextStartedActivity());
        }
        int[] tabs = {R.id.tab_home, R.id.tab_message, R.id.tab_manage, R.id.tab_orders, R.id.tab_profile};
        String tab = System.getProperty("tab", "");
        // tab is an index into the five tab ids, so "3" clicks the orders tab. The null check
        // skips the click when the current screen has no such view, for example when still on the
        // login screen. An index outside 0..4 throws.
        if (!tab.isEmpty() && shown.findViewById(tabs[Integer.parseInt(tab)]) != null) {
            shown.findViewById(tabs[Integer.parseInt(tab)]).performClick();
        }
        // 给异步加载留一点时间
        long end = System.currentTimeMillis() + 1500;
        // The deadline is fixed before the wait, so waitFor keeps idling the main looper for about
        // 1.5 s, well within its own limit of roughly 6 s.
        StubSession.waitFor(() -> System.currentTimeMillis() > end);

        View root = shown.getWindow().getDecorView();
        // The bitmap takes its size from the laid-out decor view, which the w360dp-h720dp
        // qualifiers determine. NATIVE graphics mode lets the draw call produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screen", "target/screen.png"));
        // Directories are created from the absolute path, so a bare file name, whose relative
        // parent would be null, still works.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("屏幕 " + shown.getClass().getSimpleName() + " 已存为 " + file.getAbsolutePath());
    }

    /**
     * Loads the component class named in the intent, checks that it is an Activity, and lets setup
     * drive it to the resumed, visible state with that same intent.
     */
    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
