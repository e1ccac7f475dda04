/*
 * Process-wide wrapper over the "app_prefs" SharedPreferences, holding the ad switch, the
 * privacy-dialog flag and the raw online config text. The config is re-split into tokens on every
 * query, so hasAdOpenConfigEntry and getDownApkUrl always see the latest saveAdOpenConfig.
 */
package com.selnotec.qrcode.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {

    private static final String KEY_AD_OPEN_CONFIG = "ad_open_config";
    private static final String KEY_SHOW_AD = "show_ad";
    private static final String KEY_PRIVACY = "privacy_accepted";
    /**
     * Prefix that marks the download-URL token inside the config text.
     */
    private static final String DOWN_URL = "downUrl=";

    private static AppPrefs instance;

    private final Context context;
    private final SharedPreferences prefs;

    private AppPrefs(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * 单例，基于 application context；application 换了（如 Robolectric 每个测试新建一个）就重新创建
     */
    public static synchronized AppPrefs getInstance(Context context) {
        // Keyed on the application context rather than the caller's, so an Activity passed in is
        // never held.
        Context app = context.getApplicationContext();
        // This is an identity comparison, so any new Application object causes a fresh instance.
        if (instance == null || instance.context != app) {
            instance = new AppPrefs(app);
        }
        return instance;
    }

    /**
     * 保存在线配置的原文
     */
    public void saveAdOpenConfig(String config) {
        // apply writes to disk asynchronously, but the in-memory value changes at once, so an
        // immediate read already sees it.
        prefs.edit().putString(KEY_AD_OPEN_CONFIG, config).apply();
    }

    private String[] getEntries() {
        // Splits on runs of commas, semicolons and whitespace: "a, b;downUrl=x" gives ["a", "b",
        // "downUrl=x"]. No saved text, or a leading separator, yields an empty first token.
        return prefs.getString(KEY_AD_OPEN_CONFIG, "").split("[,;\\s]+");
    }

    /**
     * 配置中是否有与 entry 完全相同的一项（不是子串匹配）
     */
    public boolean hasAdOpenConfigEntry(String entry) {
        for (String e : getEntries()) {
            if (e.equals(entry)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 配置中 downUrl= 的值，没有时返回 ""
     */
    public String getDownApkUrl() {
        for (String e : getEntries()) {
            if (e.startsWith(DOWN_URL)) {
                // Only the first matching token counts; a bare "downUrl=" yields "".
                return e.substring(DOWN_URL.length());
            }
        }
        return "";
    }

    public boolean isShowAd() {
        // false until setShowAd stores otherwise.
        return prefs.getBoolean(KEY_SHOW_AD, false);
    }

    public void setShowAd(boolean showAd) {
        prefs.edit().putBoolean(KEY_SHOW_AD, showAd).apply();
    }

    /**
     * True while the privacy dialog still has to be shown: it defaults to true on first launch and
     * SplashActivity stores false once the user agrees.
     */
    public boolean isPrivacyDialogPending() {
        return prefs.getBoolean(KEY_PRIVACY, true);
    }

    public void setPrivacyDialogPending(boolean value) {
        prefs.edit().putBoolean(KEY_PRIVACY, value).apply();
    }
}
