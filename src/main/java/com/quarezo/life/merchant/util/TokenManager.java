/*
 * Stores the login token, merchant identity, phone, name, notification badge count and platform
 * name in one private SharedPreferences file. Every write uses commit, so the value is on disk
 * before the method returns. String getters return "" when nothing is stored, except
 * getPlatformName, which returns null.
 */
package com.quarezo.life.merchant.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 商户登录Token管理（SharedPreferences存储）
 */
public class TokenManager {
    private static final String PREF_NAME = "merchant_pref";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_MERCHANT_ID = "merchantId";
    private static final String KEY_LOGIN_PHONE = "login_phone";
    private static final String KEY_MERCHANT_NAME = "merchantName";
    private static final String KEY_BADGE_COUNT = "badge_count";
    private static final String KEY_PLATFORM_NAME = "platform_name";

    private final SharedPreferences pref;

    public TokenManager(Context context) {
        this.pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public String getToken() {
        return pref.getString(KEY_TOKEN, "");
    }

    public void saveToken(String token) {
        pref.edit().putString(KEY_TOKEN, token).commit();
    }

    public String getMerchantId() {
        return pref.getString(KEY_MERCHANT_ID, "");
    }

    public void saveMerchantId(String merchantId) {
        pref.edit().putString(KEY_MERCHANT_ID, merchantId).commit();
    }

    public boolean isLoggedIn() {
        // Being logged in means only that a non-empty token is stored. The token's age or validity
        // is not checked.
        return !getToken().isEmpty();
    }

    public void clear() {
        // Only the token and merchant id are removed, so the phone, merchant name, badge count and
        // platform name survive a clear.
        pref.edit().remove(KEY_TOKEN).remove(KEY_MERCHANT_ID).commit();
    }

    /** 保存登录手机号 */
    public void savePhone(String phone) {
        pref.edit().putString(KEY_LOGIN_PHONE, phone).commit();
    }

    public String getPhone() {
        return pref.getString(KEY_LOGIN_PHONE, "");
    }

    /** 保存商户名称 */
    public void saveMerchantName(String name) {
        pref.edit().putString(KEY_MERCHANT_NAME, name).commit();
    }

    public String getMerchantName() {
        return pref.getString(KEY_MERCHANT_NAME, "");
    }

    // 本地角标持久化
    public int getBadgeCount() {
        return pref.getInt(KEY_BADGE_COUNT, 0);
    }

    public void setBadgeCount(int count) {
        // Negative counts are clamped, so setBadgeCount(-3) stores 0.
        pref.edit().putInt(KEY_BADGE_COUNT, Math.max(0, count)).commit();
    }

    /** 角标自增1 */
    public void incrementBadge() {
        // Reads the stored count and writes it back one higher, so 4 becomes 5.
        setBadgeCount(getBadgeCount() + 1);
    }

    /** 重置角标 */
    public void clearBadge() {
        setBadgeCount(0);
    }

    // ─── 平台名称持久化 ───

    /**
     * 读取本地缓存的平台名称
     * @return 缓存的平台名称，无缓存返回null
     */
    public String getPlatformName() {
        String val = pref.getString(KEY_PLATFORM_NAME, "");
        // An empty stored value is treated as having no cache and is returned as null.
        return val.isEmpty() ? null : val;
    }

    /**
     * 保存平台名称到本地缓存
     */
    public void savePlatformName(String name) {
        // A null or empty name is ignored and any earlier cached name is kept, so this method
        // cannot clear the cache.
        if (name != null && !name.isEmpty()) {
            pref.edit().putString(KEY_PLATFORM_NAME, name).commit();
        }
    }

    // ─── 通用 SharedPreferences 读写 ───

    public void saveString(String key, String value) {
        // Generic keys share the same file, so a key such as "token" would overwrite the login
        // entries.
        pref.edit().putString(key, value).commit();
    }

    public String getString(String key, String defaultValue) {
        return pref.getString(key, defaultValue);
    }
}
