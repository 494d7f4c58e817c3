/*
 * Adds the system bar insets to a view's padding, on top of the padding the view had when the
 * listener was installed.
 */
package com.quarezo.life.merchant.util;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class InsetsUtil {

    public static void applySystemBarPadding(@Nullable View view) {
        if (view == null) return;

        // Base padding is captured once and each dispatch recomputes from it. With top padding 16
        // and a 24 bar, the top stays at 40 however often insets arrive.
        int baseL = view.getPaddingLeft();
        int baseT = view.getPaddingTop();
        int baseR = view.getPaddingRight();
        int baseB = view.getPaddingBottom();

        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(
                    baseL + bars.left,
                    baseT + bars.top,
                    baseR + bars.right,
                    baseB + bars.bottom
            );
            // Returned unconsumed, so child views still receive the insets.
            return insets;
        });

        // Forces a dispatch so the listener runs even if insets were already applied to the view.
        ViewCompat.requestApplyInsets(view);
    }
}
