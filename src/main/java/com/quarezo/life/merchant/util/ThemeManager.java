/*
 * Keeps the chosen theme id in a private SharedPreferences file and maps it to a ThemeConfig color
 * set and to a style resource. getThemeId reads the preferences again on each call, so separate
 * instances always see the latest saved id. When nothing is saved, the id falls back to
 * "a-orange".
 */
package com.quarezo.life.merchant.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.quarezo.life.merchant.R;

/**
 * 全局主题管理器
 * <p>
 * 职责：
 * 1. 读取/保存主题选择到SharedPreferences
 * 2. 返回当前主题ID和样式资源ID
 * 3. 提供主题应用辅助方法
 * <p>
 * 未找到对应样式时保持默认主题。
 */
public class ThemeManager {

    private static final String THEME_PREF_NAME = "merchant_theme_pref";
    private static final String KEY_APP_THEME_ID = "app_theme_id";

    private final SharedPreferences pref;
    private String cachedThemeId;

    public ThemeManager(Context context) {
        this.pref = context.getSharedPreferences(THEME_PREF_NAME, Context.MODE_PRIVATE);
        this.cachedThemeId = null;
    }

    /**
     * 获取当前保存的主题ID
     * @return 主题ID字符串（"a-orange" / "b-ocean" 等）
     */
    public String getThemeId() {
        // "a-orange" is returned when no id has been saved yet.
        this.cachedThemeId = pref.getString(KEY_APP_THEME_ID, "a-orange");
        return cachedThemeId;
    }

    /**
     * 保存主题选择
     * @param themeId 主题ID（"a-orange" / "b-ocean" 等）
     * @return 对应的 ThemeColors 配置
     */
    public ThemeConfig.ThemeColors setThemeId(String themeId) {
        if (themeId == null) themeId = "a-orange";
        // commit writes synchronously, so a getThemeId right after this call, or after a restart,
        // sees the new id. Unknown ids are saved exactly as given.
        pref.edit().putString(KEY_APP_THEME_ID, themeId).commit();
        this.cachedThemeId = themeId;
        return ThemeConfig.getColors(themeId);
    }

    /**
     * 获取当前主题的颜色配置
     */
    public ThemeConfig.ThemeColors getColors() {
        return ThemeConfig.getColors(getThemeId());
    }

    /**
     * 应用主题到 Activity 的 Theme（必须在 super.onCreate() 之前调用）
     * @param activity 目标Activity
     */
    public void applyStyle(Activity activity) {
        String themeId = getThemeId();
        int styleRes = themeToStyle(themeId);
        // A 0 result means the id has no mapping. For example, "z-test" maps to 0, no setTheme
        // call is made, and the activity keeps its declared theme.
        if (styleRes != 0) {
            activity.setTheme(styleRes);
        }
    }

    /**
     * 获取主题ID对应的样式资源ID，未知主题返回0
     */
    public static int themeToStyle(String themeId) {
        // A switch on a null String throws, which is why null returns 0 before the switch.
        if (themeId == null) return 0;
        switch (themeId) {
            case "a-orange": return R.style.Theme_QuarezoMerchant_Orange;
            case "b-ocean": return R.style.Theme_QuarezoMerchant_Ocean;
            case "c-crimson": return R.style.Theme_QuarezoMerchant_Crimson;
            case "d-forest": return R.style.Theme_QuarezoMerchant_Forest;
            case "e-twilight": return R.style.Theme_QuarezoMerchant_Twilight;
            default: return 0;
        }
    }
}
