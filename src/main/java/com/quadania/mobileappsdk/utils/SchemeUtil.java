package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.content.Intent;

import java.net.URISyntaxException;
import java.util.Locale;

public class SchemeUtil {

    /**
     * True for an intent URI that some installed app opens as a browsable link; file, content
     * and javascript URIs are refused.
     */
    public static boolean isValidForScheme(Context context, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            String scheme = intent.getScheme() == null ? "" : intent.getScheme().toLowerCase(Locale.ROOT);
            if ("file".equals(scheme) || "content".equals(scheme) || "javascript".equals(scheme)) {
                return false;
            }
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            return intent.resolveActivity(context.getPackageManager()) != null;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return false;
        }
    }
}
