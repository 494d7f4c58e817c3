/*
 * Presents help as category rows loaded from the API, and tapping a row fills the FAQ area with
 * that category's questions. loadCategories adds one clickable TextView and one divider per
 * category to layoutCategories. showFaqForCategory replaces the contents of layoutFaq with the
 * category's faqs. addDefaultFaq fills layoutFaq with a built-in list when the request fails or a
 * category has no FAQs. Both FAQ builders clear layoutFaq first, so only one set is shown at a
 * time, and each row opens a dialog with the full answer.
 */
package com.quarezo.life.merchant.ui.profile;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.network.ApiService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帮助中心页
 */
public class HelpCenterActivity extends AppCompatActivity {

    /**
     * Cast to ViewGroup whenever rows are added, so the view behind this id must be a ViewGroup;
     * the same holds for layoutFaq.
     */
    private View layoutCategories; // 帮助分类列表
    private View layoutFaq;        // 常见问题列表
    /**
     * Category objects from the latest successful load, cleared before each refill.
     */
    private List<JSONObject> categoryList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("帮助中心");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        layoutCategories = findViewById(R.id.layout_categories);
        layoutFaq = findViewById(R.id.layout_faq);

        loadCategories();
    }

    /**
     * 加载帮助分类（通过 API 获取）
     */
    private void loadCategories() {
        ApiService.getInstance().getHelpCategories(new ApiService.ApiArrayCallback() {
            @Override
            public void onSuccess(JSONArray data) {
                runOnUiThread(() -> {
                    categoryList.clear();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject cat = data.optJSONObject(i);
                        // Non-object entries get no row, but the index still advances, so fallback
                        // names follow array position: an unnamed third element becomes 分类3.
                        if (cat == null) continue;
                        categoryList.add(cat);
                        String catName = cat.optString("name", "分类" + (i + 1));
                        TextView tv = new TextView(HelpCenterActivity.this);
                        tv.setText(catName);
                        tv.setTextSize(15);
                        tv.setPadding(16, 12, 16, 12);
                        // 主题属性需先解析为实际的 drawable 资源
                        TypedValue outValue = new TypedValue();
                        // Resolving the attribute gives the drawable resource id of the theme's
                        // selectable background, which provides press feedback on the row.
                        HelpCenterActivity.this.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                        tv.setBackgroundResource(outValue.resourceId);
                        // cat is captured per iteration, so each row opens its own category's
                        // FAQs.
                        tv.setOnClickListener(v -> showFaqForCategory(cat));
                        ((android.view.ViewGroup) layoutCategories).addView(tv);

                        // 添加分割线
                        View divider = new View(HelpCenterActivity.this);
                        divider.setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, 1));
                        divider.setBackgroundColor(0xfff0f0f0);
                        ((android.view.ViewGroup) layoutCategories).addView(divider);
                    }
                });
            }

            @Override
            public void onError(String error) {
                // 加载失败显示默认帮助
                runOnUiThread(() -> addDefaultFaq());
            }
        });
    }

    /**
     * 显示指定分类的常见问题
     */
    private void showFaqForCategory(JSONObject category) {
        JSONArray faqs = category.optJSONArray("faqs");
        // A missing or empty faqs array falls back to the defaults instead of leaving the previous
        // list on screen.
        if (faqs == null || faqs.length() == 0) {
            // 无二级 FAQ，显示默认
            addDefaultFaq();
            return;
        }

        ((android.view.ViewGroup) layoutFaq).removeAllViews();
        // The old rows are removed just above, so tapping another category replaces the list
        // instead of adding to it.
        for (int i = 0; i < faqs.length(); i++) {
            JSONObject faq = faqs.optJSONObject(i);
            if (faq == null) continue;

            // 创建 FAQ 项，点击弹窗显示完整答案
            View faqItem = android.view.LayoutInflater.from(this)
                    .inflate(android.R.layout.simple_list_item_2, null);
            TextView tv1 = faqItem.findViewById(android.R.id.text1);
            TextView tv2 = faqItem.findViewById(android.R.id.text2);
            tv1.setText(faq.optString("question", ""));
            tv2.setText(faq.optString("answer", ""));
            // The row preview cuts the answer to two lines ending in an ellipsis; the dialog shows
            // the full text.
            tv2.setMaxLines(2);
            tv2.setEllipsize(android.text.TextUtils.TruncateAt.END);
            faqItem.setOnClickListener(v -> {
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle(faq.optString("question", ""))
                        .setMessage(faq.optString("answer", ""))
                        .setPositiveButton("知道了", null)
                        .show();
            });
            ((android.view.ViewGroup) layoutFaq).addView(faqItem);
        }
    }

    /**
     * 默认常见问题（加载失败或分类无 FAQ 时显示）
     */
    private void addDefaultFaq() {
        ((android.view.ViewGroup) layoutFaq).removeAllViews();
        // Fixed fallback entries, each a {question, answer} pair read as faq[0] and faq[1].
        String[][] defaultFaqs = {
                {"如何发布服务？", "在管理页面点击「服务管理」，填写服务信息后提交即可。"},
                {"如何修改营业时间？", "在管理页面点击「营业时间」，可设置每天的经营时段。"},
                {"如何处理订单？", "在首页订单列表中查看新订单，点击可确认接单。"},
                {"如何联系客服？", "如有问题可拨打客服热线：400-000-0000。"},
                {"提现多久到账？", "提现申请通常在1-3个工作日内到账。"},
        };

        // Each row is built like a row in showFaqForCategory, with the same two-line preview and
        // the same dialog on tap.
        for (String[] faq : defaultFaqs) {
            View faqItem = android.view.LayoutInflater.from(this)
                    .inflate(android.R.layout.simple_list_item_2, null);
            TextView tv1 = faqItem.findViewById(android.R.id.text1);
            TextView tv2 = faqItem.findViewById(android.R.id.text2);
            tv1.setText(faq[0]);
            tv2.setMaxLines(2);
            tv2.setEllipsize(android.text.TextUtils.TruncateAt.END);
            tv2.setText(faq[1]);
            faqItem.setOnClickListener(v -> {
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle(faq[0])
                        .setMessage(faq[1])
                        .setPositiveButton("知道了", null)
                        .show();
            });
            ((android.view.ViewGroup) layoutFaq).addView(faqItem);
        }
    }
}
