package com.quadania.mobileappsdk.common;

import android.content.Context;

import com.dorsara.thirdlogin.ui.GammResourceUtil;
import com.quadania.mobileappsdk.utils.LanguageUtils;

/**
 * Resource ids by name (see GammResourceUtil), plus the SDK's string helpers.
 */
public class ResourceUtil extends GammResourceUtil {

    public static String getStringForResName(Context context, String string_name) {
        return context.getString(getStringId(context, string_name));
    }

    /**
     * The string id, with the context's resources switched to the SDK language first, so that
     * texts looked up through this context (e.g. a Toast) come in that language.
     */
    public static int getStringIdForSDKLanguage(Context context, String string_name) {
        context.getResources().updateConfiguration(LanguageUtils.updateLanguage(context).getResources().getConfiguration(),
                context.getResources().getDisplayMetrics());
        return getStringId(context, string_name);
    }
}
