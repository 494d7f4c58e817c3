/*
 * Checks for a newer app release and offers it to the user. checkUpdate fetches site info through
 * ApiService and reads the server version and download link from its config object. It compares
 * the server version with the installed versionName segment by segment, and shows a dialog only
 * when the server is ahead and that exact version has not been dismissed before. Dismissed
 * versions are kept in private SharedPreferences, and every failure is logged and otherwise
 * ignored.
 */
package com.quarezo.life.merchant.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.quarezo.life.merchant.network.ApiService;

import org.json.JSONObject;

public class AppUpdateUtil {

    private static final String TAG = "AppUpdateUtil";
    private static final String PREF_NAME = "app_update_pref";
    private static final String KEY_IGNORED_VERSION = "ignored_version";

    private AppUpdateUtil() {}

    /**
     * 获取本地版本号
     */
    @NonNull
    public static String getLocalVersion(@NonNull Context context) {
        try {
            return context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "获取本地版本号失败: " + e.getMessage());
            // An empty string makes compareVersions treat the local version as 0, so any server
            // version with a nonzero segment counts as newer.
            return "";
        }
    }

    /**
     * 比较版本号
     * @return 正数=serverVersion更新, 负数=serverVersion旧, 0=相同
     */
    public static int compareVersions(@Nullable String serverVersion, @Nullable String localVersion) {
        // A null on either side counts as equal, which suppresses the update prompt.
        if (serverVersion == null || localVersion == null) return 0;
        String[] sp = serverVersion.trim().split("\\.");
        String[] lp = localVersion.trim().split("\\.");
        // Missing trailing segments count as 0, so "1.2" equals "1.2.0". Segments compare by
        // value, not as text: for "1.2.10" against "1.2.9" the third segment gives 10 - 9 = 1.
        int maxLen = Math.max(sp.length, lp.length);
        for (int i = 0; i < maxLen; i++) {
            int s = i < sp.length ? parseIntSafe(sp[i]) : 0;
            int l = i < lp.length ? parseIntSafe(lp[i]) : 0;
            if (s != l) return s - l;
        }
        return 0;
    }

    private static int parseIntSafe(@NonNull String s) {
        // A segment that is not a plain integer reads as 0 instead of failing the whole
        // comparison.
        try { return Integer.parseInt(s.trim()); }
        catch (Exception e) { return 0; }
    }

    /**
     * 静默检查版本更新（调用已有的 site-info 接口）
     * 网络失败静默跳过，不影响正常使用。
     */
    public static void checkUpdate(@NonNull Context context) {
        try {
            ApiService.getInstance().getSiteInfo(new ApiService.ApiCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    try {
                        JSONObject config = data.optJSONObject("config");
                        if (config == null) return;
                        String serverVersion = config.optString("appVersion", "");
                        String downloadUrl = config.optString("appDownloadUrl", "");
                        // Both values are required; a missing key or an empty string ends the
                        // check without a dialog.
                        if (serverVersion.isEmpty() || downloadUrl.isEmpty()) return;

                        String localVersion = getLocalVersion(context);
                        if (compareVersions(serverVersion, localVersion) <= 0) return;

                        // 已忽略该版本
                        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                        // Only an exact string match is skipped, so a version later than the
                        // dismissed one prompts again.
                        if (serverVersion.equals(sp.getString(KEY_IGNORED_VERSION, ""))) return;

                        // The dialog is built on the given context, so that context must be one a
                        // dialog can be shown from; an exception here is caught below and logged.
                        // Only the negative button records the version as ignored. Choosing
                        // update, or cancelling by back or an outside touch, leaves it unrecorded,
                        // so the next check prompts again.
                        new AlertDialog.Builder(context)
                                .setTitle("发现新版本")
                                .setMessage("当前版本：" + localVersion + "\n最新版本：" + serverVersion + "\n\n是否立即更新？")
                                .setPositiveButton("立即更新", (d, w) -> openBrowser(context, downloadUrl))
                                .setNegativeButton("稍后再说", (d, w) ->
                                        sp.edit().putString(KEY_IGNORED_VERSION, serverVersion).apply())
                                .setCancelable(true)
                                .show();
                    } catch (Exception e) {
                        Log.w(TAG, "版本检查解析失败: " + e.getMessage());
                    }
                }

                @Override
                public void onError(String message) {
                    Log.w(TAG, "版本检查失败: " + message);
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "版本检查异常: " + e.getMessage());
        }
    }

    private static void openBrowser(@NonNull Context context, @NonNull String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the view be started from a context that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "打开浏览器失败: " + e.getMessage());
        }
    }
}
