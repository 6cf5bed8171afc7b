/*
 * Converts dp to pixels, rounding to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;

public class DipUtils {

    public static int dip2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
