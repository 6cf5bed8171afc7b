package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;

import java.util.Locale;

/**
 * The SDK language: a language tag such as "en-US" kept in ZTSharedPrefs under
 * "evvenia_base_Language".
 */
public class LanguageUtils {
    private static final String KEY_LANGUAGE = "evvenia_base_Language";

    /**
     * A context whose resources use the SDK language; the context itself when none is set.
     */
    public static Context updateLanguage(Context context) {
        String language = ZTSharedPrefs.getString(context, KEY_LANGUAGE);
        if (TextUtils.isEmpty(language)) {
            return context;
        }
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(language));
        return context.createConfigurationContext(configuration);
    }
}
