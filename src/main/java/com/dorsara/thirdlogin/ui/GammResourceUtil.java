/*
 * Looks up resource ids by name at runtime through Resources.getIdentifier in the context's own
 * package, so code can reference layouts, views and other resources by string. Each method differs
 * only in the resource type it passes. getIdentifier returns 0 when no match exists, so callers
 * receive 0 instead of an exception and must handle it.
 */
package com.dorsara.thirdlogin.ui;

import android.content.Context;

public class GammResourceUtil {

    public static int getAnimId(Context context ,String anim_name){
        // Names are bare resource names such as "gamm_thirdlogin_download", without a type prefix.
        return context.getResources().getIdentifier(anim_name, "anim", context.getPackageName());
    }

    public static int getAttrId(Context context ,String attr_name){
        return context.getResources().getIdentifier(attr_name, "attr", context.getPackageName());
    }

    public static int getColorId(Context context ,String color_name){
        return context.getResources().getIdentifier(color_name, "color", context.getPackageName());
    }

    /**
     * Returns the resource id, not the dimension's pixel value.
     */
    public static int getDimenById(Context context ,String dimen_name){
        return context.getResources().getIdentifier(dimen_name, "dimen", context.getPackageName());
    }

    public static int getDrawableId(Context context ,String drawable_name){
        return context.getResources().getIdentifier(drawable_name, "drawable", context.getPackageName());
    }

    public static int getId(Context context ,String id_name){
        return context.getResources().getIdentifier(id_name, "id", context.getPackageName());
    }

    public static int getLayoutId(Context context ,String layout_name){
        // GammDownloadActivity passes this result straight to setContentView.
        return context.getResources().getIdentifier(layout_name, "layout", context.getPackageName());
    }

    public static int getRawId(Context context ,String raw_name){
        return context.getResources().getIdentifier(raw_name, "raw", context.getPackageName());
    }

    public static int getStringId(Context context ,String string_name){
        return context.getResources().getIdentifier(string_name, "string", context.getPackageName());
    }

    public static int getStyleId(Context context ,String style_name){
        return context.getResources().getIdentifier(style_name, "style", context.getPackageName());
    }

    public static int getStyleableId(Context context ,String styleable_name){
        return context.getResources().getIdentifier(styleable_name, "styleable", context.getPackageName());
    }
}
