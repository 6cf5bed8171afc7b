/*
 * Caches values read from one SharedPreferences file, named after the app package, behind static
 * typed getters and putters. Each method is synchronized on the class, so the cache and the lazily
 * opened preferences are reached one thread at a time. Each put commits to disk before updating
 * the cache, and each get serves a cached value before reading the file.
 */
package com.quadania.mobileappsdk.activeplugin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public final class ZTSharedPrefs {
    /**
     * Holds boxed values of mixed types per key; reading a key through a getter of another type
     * than the one stored fails at the cast.
     */
    private static Map<String, Object> preferenceMap = new HashMap<String, Object>();

    /**
     * Opened from the first Context passed in; later contexts do not change which file is used.
     */
    private static SharedPreferences settings = null;

    public synchronized static void deleteValue(Context c, String key) {
        getSharedPrefs(c).edit().remove(key).commit();
        preferenceMap.remove(key);
    }

    /**
     * A missing key reads as false, and that default is cached too.
     */
    public synchronized static boolean getBoolean(Context c, String key) {
        if (preferenceMap.containsKey(key)) {
            return (Boolean) preferenceMap.get(key);
        }
        boolean result = getSharedPrefs(c).getBoolean(key, false);
        preferenceMap.put(key, result);
        return result;
    }

    /**
     * A missing key reads as -1, and that default is cached like a stored value.
     */
    public synchronized static int getInt(Context c, String key) {
        if (preferenceMap.containsKey(key)) {
            return (Integer) preferenceMap.get(key);
        }
        int result = getSharedPrefs(c).getInt(key, -1);
        preferenceMap.put(key, result);
        return result;
    }

    private synchronized static SharedPreferences getSharedPrefs(Context context) {
        if (settings == null) {
            settings = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        }
        return settings;
    }

    public synchronized static String getString(Context c, String key) {
        if (preferenceMap.containsKey(key)) {
            return (String) preferenceMap.get(key);
        }
        // A missing key reads as an empty string.
        String result = getSharedPrefs(c).getString(key, "");
        if (result != "") {
            preferenceMap.put(key, result);
        }
        return result;
    }

    public synchronized static void putPair(Context c, String key, int value) {
        // commit writes synchronously, so the value is on disk before the cache changes.
        getSharedPrefs(c).edit().putInt(key, value).commit();
        preferenceMap.put(key, value);
    }

    public synchronized static void putPair(Context c, String key, Boolean value) {
        getSharedPrefs(c).edit().putBoolean(key, value).commit();
        preferenceMap.put(key, value);
    }

    public synchronized static void putPair(Context c, String key, String value) {
        getSharedPrefs(c).edit().putString(key, value).commit();
        preferenceMap.put(key, value);
    }
}
