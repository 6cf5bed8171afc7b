package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.quadania.mobileappsdk.common.IZTLibBase;

/**
 * The data SDK's own preferences file, and the SDK config it reads through IZTLibBase.
 */
public class GADCPreferences {

    public static final String PREFS_NAME = "gadc_preferences";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A value of IZTLibBase's user info (the SDK config), or null when absent or not yet loaded.
     */
    public static String getUserInfo(String key) {
        try {
            return (String) IZTLibBase.getUserInfo().get(key);
        } catch (Throwable t) {
            GADCLog.d(t, "cannot get user info " + key);
        }
        return null;
    }

    public static String getAppId(Context context) {
        return prefs(context).getString("appid", "");
    }

    public static String getAdId(Context context) {
        return prefs(context).getString("adid", "");
    }

    public static String getChannelId(Context context) {
        return prefs(context).getString("channelid", "");
    }

    public static String getChannelJson(Context context) {
        return prefs(context).getString("channeljson", "");
    }
}
