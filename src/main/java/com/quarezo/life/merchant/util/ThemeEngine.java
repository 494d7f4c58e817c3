/*
 * Static helpers that recolor views that already exist using the colors of a
 * ThemeConfig.ThemeColors set, with no state of their own. Callers pass in views and a theme, and
 * each helper either swaps the background, sets text colors, or puts a SRC_ATOP color filter on a
 * drawable. applyTabColors and tintImageView both go through applyImageViewTint.
 * applyFragmentTitleBars first finds a title bar from the layout expected for a fragment index,
 * then reuses applyHeaderGradient and the recursive makeChildrenTextWhite on it.
 */
package com.quarezo.life.merchant.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * ThemeEngine — 全局主题引擎
 *
 * 提供运行时动态主题应用能力：对传入的View动态设置颜色。
 */
public final class ThemeEngine {

    /**
     * The private constructor stops instantiation, since every member is static.
     */
    private ThemeEngine() {}

    // ═══════════════════════════════════════════
    // 底部Tab动态着色（动态设置tab选中/未选中颜色）
    // ═══════════════════════════════════════════

    /**
     * 为底部Tab栏设置动态颜色：选中项用主题tabSelected，未选中用tabUnselected
     * @param tabContainer Tab的LinearLayout容器
     * @param selectedIndex 当前选中索引
     * @param theme 主题颜色配置
     */
    public static void applyTabColors(LinearLayout tabContainer, int selectedIndex, ThemeConfig.ThemeColors theme) {
        if (tabContainer == null) return;
        // Each direct child that is a LinearLayout counts as one tab, but every child uses up an
        // index. For children [tab, divider, tab] with selectedIndex 2, the second tab gets
        // tabSelected. An index with no matching tab, such as -1, leaves every tab in
        // tabUnselected.
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = tabContainer.getChildAt(i);
            if (child instanceof LinearLayout) {
                int color = (i == selectedIndex) ? theme.tabSelected : theme.tabUnselected;
                // 遍历子View：图标+文字
                for (int j = 0; j < ((LinearLayout) child).getChildCount(); j++) {
                    // Only the tab's direct children are colored, so an icon or label nested one
                    // level deeper is not reached.
                    View sub = ((LinearLayout) child).getChildAt(j);
                    if (sub instanceof ImageView) {
                        applyImageViewTint((ImageView) sub, color);
                    } else if (sub instanceof TextView) {
                        ((TextView) sub).setTextColor(color);
                    }
                }
            }
        }
    }

    // ═══════════════════════════════════════════
    // 背景色动态替换
    // ═══════════════════════════════════════════

    /**
     * 设置根View背景色
     */
    public static void applyPageBg(View rootView, ThemeConfig.ThemeColors theme) {
        if (rootView != null) {
            // setBackgroundColor replaces any existing background drawable, including shapes and
            // ripples.
            rootView.setBackgroundColor(theme.pageBg);
        }
    }

    /**
     * 设置按钮背景色为主题色，文字为白色
     */
    public static void applyButton(Button button, ThemeConfig.ThemeColors theme) {
        if (button == null) return;
        // The flat color replaces the button's existing background drawable, and white text is
        // forced so the label stays readable on the primary color.
        button.setBackgroundColor(theme.primary);
        button.setTextColor(Color.WHITE);
    }

    /**
     * 设置背景色；背景为GradientDrawable时保留其形状只改颜色
     */
    public static void applyRoundedBg(View view, ThemeConfig.ThemeColors theme) {
        if (view == null) return;
        // Recoloring a GradientDrawable in place keeps its corners and stroke, but setColor turns
        // any gradient into one solid fill.
        if (view.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) view.getBackground()).setColor(theme.primary);
        } else {
            view.setBackgroundColor(theme.primary);
        }
    }

    /**
     * 设置链接文字颜色
     */
    public static void applyLinkColor(TextView textView, ThemeConfig.ThemeColors theme) {
        if (textView != null) {
            textView.setTextColor(theme.link);
        }
    }

    // ═══════════════════════════════════════════
    // 图标/ImageView动态着色
    // ═══════════════════════════════════════════

    /**
     * 动态为ImageView应用颜色滤镜
     */
    public static void tintImageView(ImageView imageView, int color) {
        applyImageViewTint(imageView, color);
    }

    /**
     * Only the drawable set at call time is filtered, so a drawable set on the view later shows
     * untinted. SRC_ATOP paints the color over the drawable's opaque pixels only, which keeps the
     * icon's shape.
     */
    private static void applyImageViewTint(ImageView iv, int color) {
        if (iv == null) return;
        Drawable drawable = iv.getDrawable();
        if (drawable != null) {
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * 动态为View背景应用颜色滤镜
     */
    public static void tintBackground(View view, int color) {
        if (view == null) return;
        Drawable bg = view.getBackground();
        // A view with no background is left unchanged.
        if (bg != null) {
            bg.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }

    // ═══════════════════════════════════════════
    // 渐变Header动态设置
    // ═══════════════════════════════════════════

    /**
     * 为头部View设置从primaryDark到primary的渐变背景
     */
    public static void applyHeaderGradient(View headerView, ThemeConfig.ThemeColors theme) {
        if (headerView == null) return;
        // A new drawable is built on every call, running from primaryDark at the top to primary at
        // the bottom, and it replaces whatever background the view had.
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{theme.primaryDark, theme.primary});
        // A radius of 0 gives square corners, so the header fills its full width edge to edge.
        gradient.setCornerRadius(0);
        headerView.setBackground(gradient);
    }

    /**
     * 设置从primaryLight到白色的轻渐变背景
     */
    public static void applyLightGradient(View rootView, ThemeConfig.ThemeColors theme) {
        if (rootView == null) return;
        // The gradient fades from primaryLight at the top to white at the bottom.
        GradientDrawable gradient = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{theme.primaryLight, Color.WHITE});
        rootView.setBackground(gradient);
    }

    // ═══════════════════════════════════════════
    // 状态栏颜色
    // ═══════════════════════════════════════════

    /**
     * 动态设置状态栏颜色
     */
    public static void applyStatusBar(Activity activity, ThemeConfig.ThemeColors theme) {
        if (activity == null) return;
        // The color goes on the activity's window, so it stays until something else changes it.
        activity.getWindow().setStatusBarColor(theme.statusBar);
    }

    // ═══════════════════════════════════════════
    // Fragment标题栏主题化
    // ═══════════════════════════════════════════

    /**
     * 为指定Fragment的标题栏View设置渐变背景
     * @param fragmentRoot Fragment的根View
     * @param fragmentIndex Fragment索引
     * @param theme 主题颜色
     */
    public static void applyFragmentTitleBars(View fragmentRoot, int fragmentIndex,
                                               ThemeConfig.ThemeColors theme) {
        if (fragmentRoot == null) return;

        // 找到标题栏View（根LinearLayout或ScrollView内LinearLayout的第一个子View）
        View titleBar = null;
        // The index picks which layout to expect. For 0, 1 and 3 the title bar is the first child
        // of a root LinearLayout. For 2 and 4 it is the first child of the LinearLayout inside a
        // root ScrollView. Any other index, or a root of a different shape, leaves titleBar null
        // and changes nothing.
        switch (fragmentIndex) {
            case 0:
                if (fragmentRoot instanceof LinearLayout && ((LinearLayout) fragmentRoot).getChildCount() > 0) {
                    titleBar = ((LinearLayout) fragmentRoot).getChildAt(0);
                }
                break;
            case 1:
                if (fragmentRoot instanceof LinearLayout && ((LinearLayout) fragmentRoot).getChildCount() > 0) {
                    titleBar = ((LinearLayout) fragmentRoot).getChildAt(0);
                }
                break;
            case 2: // 标题栏在ScrollView内的LinearLayout里
                if (fragmentRoot instanceof ScrollView) {
                    ScrollView sv = (ScrollView) fragmentRoot;
                    if (sv.getChildCount() > 0 && sv.getChildAt(0) instanceof LinearLayout) {
                        LinearLayout innerLL = (LinearLayout) sv.getChildAt(0);
                        if (innerLL.getChildCount() > 0) {
                            titleBar = innerLL.getChildAt(0);
                        }
                    }
                }
                break;
            case 3:
                if (fragmentRoot instanceof LinearLayout && ((LinearLayout) fragmentRoot).getChildCount() > 0) {
                    titleBar = ((LinearLayout) fragmentRoot).getChildAt(0);
                }
                break;
            case 4: // 标题栏在ScrollView内
                if (fragmentRoot instanceof ScrollView) {
                    ScrollView sv = (ScrollView) fragmentRoot;
                    if (sv.getChildCount() > 0 && sv.getChildAt(0) instanceof LinearLayout) {
                        LinearLayout innerLL = (LinearLayout) sv.getChildAt(0);
                        if (innerLL.getChildCount() > 0) {
                            titleBar = innerLL.getChildAt(0);
                        }
                    }
                }
                break;
        }

        // Text under the title bar is turned white so it stays readable on the darker gradient.
        if (titleBar != null) {
            applyHeaderGradient(titleBar, theme);
            // 确保标题栏内文字为白色
            makeChildrenTextWhite(titleBar);
        }
    }

    /**
     * 递归将View下所有TextView设为白色（用于渐变背景上的文字）
     */
    private static void makeChildrenTextWhite(View view) {
        // The walk is depth-first over every descendant. Buttons and EditTexts are TextView
        // subclasses, so their text turns white as well.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.WHITE);
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                makeChildrenTextWhite(vg.getChildAt(i));
            }
        }
    }
}
