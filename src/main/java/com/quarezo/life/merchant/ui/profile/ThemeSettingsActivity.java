/*
 * Lists every theme from ThemeConfig as a tappable card drawn only with views and GradientDrawable
 * shapes, and switches the theme when a card is tapped. onCreate applies the stored style,
 * inflates the layout, records the current theme id and builds the cards. The selected card gets a
 * border and a small dot in its primary colour. Tapping another card saves the new id through
 * ThemeManager, recolours the status bar, rebuilds all cards and sets an OK result carrying the
 * new id. currentThemeId decides both which card is highlighted and whether a tap does anything.
 */
package com.quarezo.life.merchant.ui.profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.util.ThemeConfig;
import com.quarezo.life.merchant.util.ThemeEngine;
import com.quarezo.life.merchant.util.ThemeManager;

/**
 * 商家端换肤设置页 — 纯View卡片实现，无图片依赖
 */
public class ThemeSettingsActivity extends Activity {

    /**
     * Holds the saved theme choice; setThemeId also returns the colours of the newly chosen theme.
     */
    private ThemeManager themeManager;
    /**
     * Id of the theme shown as selected; after onCreate it changes only in switchTheme.
     */
    private String currentThemeId;
    private LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        themeManager = new ThemeManager(this);
        // The style is applied before setContentView, so it is in place when the layout is
        // inflated.
        themeManager.applyStyle(this);

        setContentView(R.layout.activity_theme_settings);

        container = findViewById(R.id.theme_list_container);
        // Read once here; later changes come only through switchTheme.
        currentThemeId = themeManager.getThemeId();

        findViewById(R.id.theme_back_btn).setOnClickListener(v -> finish());

        buildThemeCards();
    }

    private void buildThemeCards() {
        // Cleared first because switchTheme calls this method again to redraw the selection.
        container.removeAllViews();

        // 顶部说明
        TextView tvHint = new TextView(this);
        tvHint.setText("选择您喜欢的配色方案，所有页面会同步更新");
        tvHint.setTextSize(13);
        // With no stored id, the hint uses a fixed colour instead of a theme colour.
        tvHint.setTextColor(currentThemeId != null && !currentThemeId.isEmpty()
                ? ThemeConfig.getColors(currentThemeId).textHint : 0xFF999999);
        tvHint.setPadding(0, 8, 0, 16);
        container.addView(tvHint);

        for (ThemeConfig.ThemeMeta meta : ThemeConfig.getAllMeta()) {
            // equals is called on meta.id, so a null currentThemeId simply leaves every card
            // unselected.
            boolean selected = meta.id.equals(currentThemeId);
            // Each card is painted with its own theme's colours, not the current theme's, so it
            // previews that theme.
            ThemeConfig.ThemeColors c = ThemeConfig.getColors(meta.id);

            // 卡片容器
            LinearLayout card = new LinearLayout(this);
            card.setOrientation(LinearLayout.HORIZONTAL);
            card.setGravity(Gravity.CENTER_VERTICAL);
            card.setPadding(16, 16, 16, 16);

            // 圆角背景 + 选中边框效果
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(12);
            bg.setColor(c.cardBg);
            // A stroke width of 0 draws no border, so only the selected card is outlined.
            bg.setStroke(selected ? 2 : 0, c.primary);
            card.setBackground(bg);
            card.setElevation(2);

            // 左侧色块预览
            View colorBlock = new View(this);
            LinearLayout.LayoutParams blockLp = new LinearLayout.LayoutParams(
                    48, 48);
            blockLp.setMargins(0, 0, 16, 0);
            colorBlock.setLayoutParams(blockLp);
            GradientDrawable blockBg = new GradientDrawable();
            // A corner radius of half the 48-pixel side turns the square block into a circle.
            blockBg.setCornerRadius(24);
            blockBg.setColor(c.primary);
            colorBlock.setBackground(blockBg);

            // 右侧文字区
            LinearLayout textArea = new LinearLayout(this);
            textArea.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            textArea.setLayoutParams(textLp);

            TextView tvName = new TextView(this);
            tvName.setText(meta.emoji + "  " + meta.name);
            tvName.setTextSize(16);
            tvName.setTextColor(c.textPrimary);
            tvName.setTypeface(tvName.getTypeface(), android.graphics.Typeface.BOLD);

            TextView tvDesc = new TextView(this);
            tvDesc.setText(getThemeDesc(meta.id));
            tvDesc.setTextSize(12);
            tvDesc.setTextColor(c.textHint);
            tvDesc.setPadding(0, 4, 0, 0);

            textArea.addView(tvName);
            textArea.addView(tvDesc);

            // 选中标记（右侧）
            View checkMark = null;
            if (selected) {
                checkMark = new View(this);
                LinearLayout.LayoutParams checkLp = new LinearLayout.LayoutParams(
                        24, 24);
                checkLp.setMargins(8, 0, 0, 0);
                checkMark.setLayoutParams(checkLp);
                GradientDrawable checkBg = new GradientDrawable();
                // A radius of 12 on a 24-pixel square makes the selection dot round.
                checkBg.setCornerRadius(12);
                checkBg.setColor(c.primary);
                checkMark.setBackground(checkBg);
            }

            // 底部3色条预览
            LinearLayout stripe = new LinearLayout(this);
            stripe.setOrientation(LinearLayout.HORIZONTAL);
            stripe.setPadding(0, 8, 0, 0);

            // The stripe previews three shades from left to right (dark, base, light); equal
            // weights give each one a third of the width.
            int[] stripeColors = {c.primaryDark, c.primary, c.primaryLight};
            for (int sc : stripeColors) {
                View s = new View(this);
                LinearLayout.LayoutParams sliceLp = new LinearLayout.LayoutParams(0,
                        6, 1);
                sliceLp.setMargins(1, 0, 1, 0);
                s.setLayoutParams(sliceLp);
                GradientDrawable sBg = new GradientDrawable();
                sBg.setCornerRadius(3);
                sBg.setColor(sc);
                s.setBackground(sBg);
                stripe.addView(s);
            }
            textArea.addView(stripe);

            // 组装
            card.addView(colorBlock);
            card.addView(textArea);
            // Only the selected card gets this third child.
            if (checkMark != null) card.addView(checkMark);

            // 卡片间距
            LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            cardLp.setMargins(0, 10, 0, 10);
            card.setLayoutParams(cardLp);

            // meta is the per-iteration loop variable, so each listener switches to its own card's
            // theme.
            card.setOnClickListener(v -> switchTheme(meta.id));

            container.addView(card);
        }
    }

    private void switchTheme(String newThemeId) {
        // Tapping the card that is already selected does nothing, so there is no redundant save or
        // rebuild.
        if (newThemeId.equals(currentThemeId)) return;

        // The returned colours are used below for the status bar; this screen's cards are
        // recoloured by the rebuild.
        ThemeConfig.ThemeColors c = themeManager.setThemeId(newThemeId);
        currentThemeId = newThemeId;

        ThemeEngine.applyStatusBar(this, c);

        // Rebuilds after currentThemeId changes, so the border and dot move to the tapped card.
        buildThemeCards();

        // The result is overwritten on every switch, so the caller receives the last theme chosen.
        setResult(RESULT_OK, new Intent().putExtra("themeId", newThemeId));
    }

    /**
     * A null or unknown id gets an empty description, which leaves the card's second line blank.
     */
    private static String getThemeDesc(String id) {
        if (id == null) return "";
        switch (id) {
            case "a-orange": return "温暖活力·默认风格";
            case "b-ocean":  return "清新自然·海滨风情";
            case "c-crimson": return "热情奔放·喜庆氛围";
            case "d-forest": return "沉静安详·森林格调";
            case "e-twilight": return "优雅神秘·暮光浪漫";
            default: return "";
        }
    }
}
