/*
 * Defines five fixed colour themes keyed by string ids and resolves an id to its colours or its
 * picker metadata. Each theme is a ThemeColors bundle of fourteen ARGB ints, parsed once when the
 * class is initialised. A separate ThemeMeta array carries the display name, emoji and preview
 * colour of each theme. getColors and getMeta both fall back to the orange theme for any
 * unrecognised id, so they never return null. The class holds only constants and static lookups,
 * and it cannot be instantiated.
 */
package com.quarezo.life.merchant.util;

import android.graphics.Color;

/**
 * 多主题配置 — 5套主题颜色方案
 */
public final class ThemeConfig {

    // ==================== 主题ID常量 ====================
    public static final String THEME_ORANGE  = "a-orange";
    /**
     * These id strings are the values that getColors and getMeta compare against; getColors uses
     * them as switch case labels, so they must remain compile-time constants.
     */
    public static final String THEME_OCEAN   = "b-ocean";
    public static final String THEME_CRIMSON = "c-crimson";
    public static final String THEME_FOREST  = "d-forest";
    public static final String THEME_TWILIGHT = "e-twilight";

    /** 默认主题 */
    public static final String DEFAULT_THEME = THEME_ORANGE;

    // ==================== 颜色模型 ====================

    public static final class ThemeColors {
        /** 主色调 */
        public final int primary;
        /** 深色变体 */
        public final int primaryDark;
        /** 浅色变体 */
        public final int primaryLight;
        /** 强调色 */
        public final int accent;
        /** 页面背景 */
        public final int pageBg;
        /** 卡片背景 */
        public final int cardBg;
        /** 标题文字 */
        public final int textPrimary;
        /** 正文文字 */
        public final int textSecondary;
        /** 辅助文字 */
        public final int textHint;
        /** 分割线 */
        public final int divider;
        /** 链接 */
        public final int link;
        /** tabBar选中色 */
        public final int tabSelected;
        /** tabBar未选中色 */
        public final int tabUnselected;
        /** 状态栏背景 */
        public final int statusBar;

        /**
         * The arguments are positional, in field order, and every palette below passes all
         * fourteen in that order; the labelled ORANGE block shows which slot is which.
         */
        public ThemeColors(int primary, int primaryDark, int primaryLight, int accent,
                           int pageBg, int cardBg, int textPrimary, int textSecondary,
                           int textHint, int divider, int link, int tabSelected,
                           int tabUnselected, int statusBar) {
            this.primary = primary;
            this.primaryDark = primaryDark;
            this.primaryLight = primaryLight;
            this.accent = accent;
            this.pageBg = pageBg;
            this.cardBg = cardBg;
            this.textPrimary = textPrimary;
            this.textSecondary = textSecondary;
            this.textHint = textHint;
            this.divider = divider;
            this.link = link;
            this.tabSelected = tabSelected;
            this.tabUnselected = tabUnselected;
            this.statusBar = statusBar;
        }
    }

    // ==================== 预定义调色板 ====================

    private static final ThemeColors ORANGE = new ThemeColors(
            Color.parseColor("#FF6B35"),    // primary
            Color.parseColor("#E85D2A"),    // primaryDark
            Color.parseColor("#FF9A66"),    // primaryLight
            Color.parseColor("#FF6B35"),    // accent
            Color.parseColor("#FFF5F0"),    // pageBg
            Color.parseColor("#FFFFFF"),    // cardBg
            Color.parseColor("#1A1A1A"),    // textPrimary
            Color.parseColor("#666666"),    // textSecondary
            Color.parseColor("#999999"),    // textHint
            Color.parseColor("#E0E0E0"),    // divider
            Color.parseColor("#FF6B35"),    // link
            Color.parseColor("#FF6B35"),    // tabSelected
            Color.parseColor("#999999"),    // tabUnselected
            Color.parseColor("#E85D2A")     // statusBar
    );

    /**
     * This palette uses the same slot order as ORANGE. In all five palettes cardBg, the three text
     * colours, divider and tabUnselected are identical, accent, link and tabSelected repeat
     * primary, and statusBar repeats primaryDark. A malformed colour string would make
     * Color.parseColor throw during class initialisation.
     */
    private static final ThemeColors OCEAN = new ThemeColors(
            Color.parseColor("#00B4A0"),
            Color.parseColor("#009B89"),
            Color.parseColor("#66D5C5"),
            Color.parseColor("#00B4A0"),
            Color.parseColor("#F0FFFC"),
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#1A1A1A"),
            Color.parseColor("#666666"),
            Color.parseColor("#999999"),
            Color.parseColor("#E0E0E0"),
            Color.parseColor("#00B4A0"),
            Color.parseColor("#00B4A0"),
            Color.parseColor("#999999"),
            Color.parseColor("#009B89")
    );

    private static final ThemeColors CRIMSON = new ThemeColors(
            Color.parseColor("#E74C3C"),
            Color.parseColor("#C0392B"),
            Color.parseColor("#F1948A"),
            Color.parseColor("#E74C3C"),
            Color.parseColor("#FFF5F5"),
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#1A1A1A"),
            Color.parseColor("#666666"),
            Color.parseColor("#999999"),
            Color.parseColor("#E0E0E0"),
            Color.parseColor("#E74C3C"),
            Color.parseColor("#E74C3C"),
            Color.parseColor("#999999"),
            Color.parseColor("#C0392B")
    );

    private static final ThemeColors FOREST = new ThemeColors(
            Color.parseColor("#2D6A4F"),
            Color.parseColor("#1B4332"),
            Color.parseColor("#52B788"),
            Color.parseColor("#2D6A4F"),
            Color.parseColor("#F0FDF4"),
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#1A1A1A"),
            Color.parseColor("#666666"),
            Color.parseColor("#999999"),
            Color.parseColor("#E0E0E0"),
            Color.parseColor("#2D6A4F"),
            Color.parseColor("#2D6A4F"),
            Color.parseColor("#999999"),
            Color.parseColor("#1B4332")
    );

    private static final ThemeColors TWILIGHT = new ThemeColors(
            Color.parseColor("#8B5CF6"),
            Color.parseColor("#7C3AED"),
            Color.parseColor("#A78BFA"),
            Color.parseColor("#8B5CF6"),
            Color.parseColor("#F5F0FF"),
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#1A1A1A"),
            Color.parseColor("#666666"),
            Color.parseColor("#999999"),
            Color.parseColor("#E0E0E0"),
            Color.parseColor("#8B5CF6"),
            Color.parseColor("#8B5CF6"),
            Color.parseColor("#999999"),
            Color.parseColor("#7C3AED")
    );

    // ==================== 查询 API ====================

    /** 主题元数据(名称/emoji/色块) */
    public static final class ThemeMeta {
        /**
         * Compared with the requested theme id inside getMeta.
         */
        public final String id;
        public final String name;
        public final String emoji;
        /**
         * Parsed separately from the palettes, though it equals each theme's primary colour;
         * editing one does not update the other.
         */
        public final int previewColor;  // 展示用的主色

        public ThemeMeta(String id, String name, String emoji, int previewColor) {
            this.id = id;
            this.name = name;
            this.emoji = emoji;
            this.previewColor = previewColor;
        }
    }

    /**
     * Array order is the order that getAllMeta returns, and index 0 is the fallback in getMeta, so
     * the default theme has to stay first.
     */
    private static final ThemeMeta[] META = {
            new ThemeMeta(THEME_ORANGE,   "荔枝暖橙",  "🍊", Color.parseColor("#FF6B35")),
            new ThemeMeta(THEME_OCEAN,    "滨海绿城",   "🌊", Color.parseColor("#00B4A0")),
            new ThemeMeta(THEME_CRIMSON,  "中国红韵",   "🏮", Color.parseColor("#E74C3C")),
            new ThemeMeta(THEME_FOREST,   "森林绿韵",   "🌲", Color.parseColor("#2D6A4F")),
            new ThemeMeta(THEME_TWILIGHT, "暮光紫韵",   "🌆", Color.parseColor("#8B5CF6"))
    };

    /** 获取所有主题元数据 */
    public static ThemeMeta[] getAllMeta() {
        // Returns the shared array itself rather than a copy, so callers should treat it as
        // read-only.
        return META;
    }

    /** 获取指定主题的元数据 */
    public static ThemeMeta getMeta(String themeId) {
        for (ThemeMeta m : META) {
            // equals is called on the stored id, so a null themeId fails every match and falls
            // through to the default.
            if (m.id.equals(themeId)) return m;
        }
        return META[0]; // 默认橙色
    }

    /** 根据主题ID获取颜色配置 */
    public static ThemeColors getColors(String themeId) {
        // Null is replaced first because a switch on a null String throws NullPointerException.
        if (themeId == null) themeId = DEFAULT_THEME;
        // Any id not listed here, THEME_ORANGE included, reaches default and gets ORANGE.
        switch (themeId) {
            case THEME_OCEAN:   return OCEAN;
            case THEME_CRIMSON: return CRIMSON;
            case THEME_FOREST:  return FOREST;
            case THEME_TWILIGHT: return TWILIGHT;
            default:            return ORANGE;
        }
    }

    /**
     * The private constructor keeps this class a holder of static members only.
     */
    private ThemeConfig() {} // 禁止实例化
}
