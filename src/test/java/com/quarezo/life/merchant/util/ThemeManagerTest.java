/*
 * Checks under Robolectric that, for each of five theme ids, saving the id through ThemeManager
 * and then applying its style to a new ThemeSettingsActivity makes the theme's colorPrimary
 * resolve to the primary colour ThemeConfig gives for that id.
 */
package com.quarezo.life.merchant.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.TypedValue;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.app.QuarezoApp;
import com.quarezo.life.merchant.ui.profile.ThemeSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    @Test
    public void eachSavedThemeIsAppliedWithItsPalette() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(QuarezoApp.class, app.getClass());
        String[] ids = {"a-orange", "b-ocean", "c-crimson", "d-forest", "e-twilight"};
        for (String id : ids) {
            ThemeManager tm = new ThemeManager(app);
            tm.setThemeId(id);
            // The activity is only built, so onCreate has not run yet and the theme read below is
            // the one applyStyle sets.
            ThemeSettingsActivity activity = Robolectric.buildActivity(ThemeSettingsActivity.class).get();
            tm.applyStyle(activity);
            TypedValue value = new TypedValue();
            activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true);
            // The id is the assertion message, so a failure names the theme whose colour differs.
            assertEquals(id, ThemeConfig.getColors(id).primary, value.data);
        }
    }
}
