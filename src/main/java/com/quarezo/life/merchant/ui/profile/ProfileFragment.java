/*
 * Builds the merchant profile screen: it shows a placeholder title from the stored merchant id,
 * then fills in name, category, open status and rating from a server response. Most menu rows open
 * their own activity through jump; contact opens a dial dialog, about shows a toast, and logout
 * ends the session. Logout clears stored tokens, stops the push service, opens the login screen
 * and finishes the task's activities that share this affinity. The binding is valid only between
 * onCreateView and onDestroyView.
 */
package com.quarezo.life.merchant.ui.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.quarezo.life.merchant.R;
import com.quarezo.life.merchant.auth.LoginActivity;
import com.quarezo.life.merchant.databinding.FragmentProfileBinding;
import com.quarezo.life.merchant.network.ApiService;
import com.quarezo.life.merchant.service.WebSocketService;
import com.quarezo.life.merchant.ui.home.AnnouncementListActivity;
import com.quarezo.life.merchant.ui.manage.ShopEditActivity;
import com.quarezo.life.merchant.util.TokenManager;

import org.json.JSONObject;

/**
 * 我的（个人中心）页面
 */
public class ProfileFragment extends Fragment {

    private static final String TAG = "ProfileFragment";
    /**
     * Set in onCreateView and set back to null in onDestroyView, so reading it outside that window
     * gives null.
     */
    private FragmentProfileBinding binding;
    /**
     * Created in onViewCreated before anything reads it; loadMerchantInfo, the about toast and
     * doLogout all depend on that ordering.
     */
    private TokenManager tokenManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentProfileBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come before loadMerchantInfo, which reads the merchant id from it.
        tokenManager = new TokenManager(requireContext());

        // ---- 加载商家信息 ----
        loadMerchantInfo();

        // ---- 个人信息卡片 → 店铺设置 ----
        View.OnClickListener goShopEdit = v -> jump(ShopEditActivity.class);
        // The card and the edit button share one listener, so both open shop editing.
        binding.llProfileCard.setOnClickListener(goShopEdit);
        binding.btnEditProfile.setOnClickListener(goShopEdit);

        // ---- 钱包管理 ----
        binding.llWallet.setOnClickListener(v -> jump(WalletActivity.class));

        // ---- 交易记录 ----
        binding.llTransactions.setOnClickListener(v -> jump(TransactionsActivity.class));

        // ---- 数据统计 ----
        binding.llStats.setOnClickListener(v -> jump(StatsActivity.class));

        // ---- 评价管理 ----
        binding.llEvaluation.setOnClickListener(v -> jump(EvaluationListActivity.class));

        // ---- 意见反馈 ----
        binding.llFeedback.setOnClickListener(v -> jump(FeedbackActivity.class));

        // ---- 公告 → 公告列表 ----
        binding.llAnnounce.setOnClickListener(v -> jump(AnnouncementListActivity.class));

        // ---- 帮助中心 ----
        binding.llHelp.setOnClickListener(v -> jump(HelpCenterActivity.class));

        // ---- 联系客服 ----
        binding.getRoot().findViewById(R.id.ll_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 对话框显示期间行标红，关闭后还原原来的背景
                Drawable.ConstantState normal = v.getBackground() != null ? v.getBackground().getConstantState() : null;
                v.setBackgroundColor(0xFFFF0000);
                new AlertDialog.Builder(requireContext())
                    .setTitle("联系客服")
                    .setMessage("客服热线：400-000-0000")
                    .setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // ACTION_DIAL only pre-fills the dialer and needs no call
                                // permission; the catch covers devices with no app to handle the
                                // intent.
                                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                                callIntent.setData(Uri.parse("tel:400-000-0000"));
                                startActivity(callIntent);
                            } catch (Exception e) {
                                Toast.makeText(requireContext(), "无法打开拨号器", Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton("取消", null)
                    .setOnDismissListener(d -> v.setBackground(normal != null ? normal.newDrawable() : null))
                    .show();
            }
        });

        // ---- 关于 ----
        binding.llAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pname = null;
                if (tokenManager != null) {
                    pname = tokenManager.getPlatformName();
                }
                // Falls back to a built-in platform name when the token store returns null or
                // empty; the version suffix is fixed text.
                if (pname == null || pname.isEmpty()) pname = "淘趣生活平台";
                Toast.makeText(requireContext(), pname + " v1.0.5", Toast.LENGTH_SHORT).show();
            }
        });

        binding.llSettings.setOnClickListener(v -> jump(ThemeSettingsActivity.class));

        // ---- 退出登录 ----
        binding.btnLogout.setOnClickListener(v -> doLogout());
    }

    /** 加载商家信息 */
    private void loadMerchantInfo() {
        // Shows "商家 #<id>" at once (id 42 gives 商家 #42), or the not-logged-in label, and requests
        // details only when an id exists; a failed request keeps the placeholder and only logs.
        String merchantId = tokenManager.getMerchantId();
        if (merchantId != null && !merchantId.isEmpty()) {
            binding.tvMerchantName.setText("商家 #" + merchantId);
        } else {
            binding.tvMerchantName.setText("未登录");
        }
        binding.tvMerchantInfo.setText("");

        if (merchantId != null && !merchantId.isEmpty()) {
            ApiService.getInstance().getMerchantInfo(merchantId, new ApiService.ApiCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    try {
                        // 兼容 merchant 字段包裹或直接返回
                        JSONObject m;
                        // Accepts either a reply wrapped in a merchant object or the merchant
                        // fields at the top level.
                        if (result.has("merchant")) {
                            m = result.getJSONObject("merchant");
                        } else {
                            m = result;
                        }
                        String name = m.optString("name", "");
                        // Prefers name, then merchantName; when both are empty the placeholder
                        // title stays.
                        if (name.isEmpty()) name = m.optString("merchantName", "");
                        if (!name.isEmpty()) binding.tvMerchantName.setText(name);

                        String category = m.optString("category", "");
                        // Missing fields default to open and a 5.0 rating. Example: category 餐饮
                        // with isOpen false gives "餐饮  🔴 已打烊"; an empty category leaves only the
                        // status.
                        boolean isOpen = m.optBoolean("isOpen", true);
                        double rating = m.optDouble("rating", 5.0);
                        String info = category;
                        String status = (isOpen ? "🟢 营业中" : "🔴 已打烊");
                        info = info.isEmpty() ? status : info + "  " + status;
                        binding.tvMerchantInfo.setText(info);
                        // %.1f rounds to one decimal, so a rating of 4.66 shows as 评分: 4.7.
                        binding.tvMerchantRating.setText(String.format("评分: %.1f", rating));
                    } catch (Exception e) {
                        Log.e(TAG, "解析商家信息出错", e);
                    }
                }

                @Override
                public void onError(String error) {
                    Log.w(TAG, "获取商家信息失败: " + error);
                }
            });
        }
    }

    private void jump(Class<?> cls) {
        // Uses the host activity as the context; each target class comes from a click handler in
        // onViewCreated.
        startActivity(new Intent(getActivity(), cls));
    }

    private void doLogout() {
        // Order: clear the stored session, stop the push service, open login, then finishAffinity
        // closes this activity and those below it in the task with the same affinity.
        tokenManager.clear();
        Log.i(TAG, "已退出登录");
        // 停止 WebSocket 推送服务
        if (getActivity() != null) {
            getActivity().stopService(new Intent(getActivity(), WebSocketService.class));
        }
        startActivity(new Intent(getActivity(), LoginActivity.class));
        if (getActivity() != null) {
            getActivity().finishAffinity();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the binding so the destroyed view hierarchy is not kept alive while the fragment
        // instance remains.
        binding = null;
    }

}
