package com.quadania.mobileappsdk.sdk.view;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Scale of the SDK layouts: they are drawn for a 1280 x 720 px design screen, long side by short
 * side, so the ratios do not depend on the orientation.
 */
public class ScreenUtils {
    public static final float DESIGN_LONG_SIDE = 1280f;
    public static final float DESIGN_SHORT_SIDE = 720f;

    private static ScreenUtils sInstance;
    private final Context mContext;

    private ScreenUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ScreenUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ScreenUtils(context);
        }
        return sInstance;
    }

    /**
     * The smaller of screen/design along the long and along the short side.
     */
    public float getMinScale() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        float longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        float shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        return Math.min(longSide / DESIGN_LONG_SIDE, shortSide / DESIGN_SHORT_SIDE);
    }
}
