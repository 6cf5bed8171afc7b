/*
 * Static helpers that search ZTBaseApplication's game list for activities of an exact class, to
 * test for a live one or finish them, and that pass orientation requests on to GammStoreActivity.
 */
package com.quadania.mobileappsdk.utils;

import android.app.Activity;

import com.dorsara.store.pay.GammStoreActivity;
import com.quadania.mobileappsdk.common.ZTBaseApplication;

/**
 * Helpers over the app's live activities, as ZTBaseApplication tracks them.
 */
public class ActivityUtils {

    /**
     * Sensor landscape or portrait, the same as GammStoreActivity does it.
     */
    public static void setRequestedOrientation(Activity activity, boolean isLandscape) {
        GammStoreActivity.setRequestedOrientation(activity, isLandscape);
    }

    public static boolean isActivityExistsInStack(Class<? extends Activity> clazz) {
        for (Activity activity : ZTBaseApplication.getGameList()) {
            // Compares classes exactly, so a subclass of clazz does not count, and an activity
            // already finishing counts as gone.
            if (activity.getClass() == clazz && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    public static void finishActivity(Class<? extends Activity> clazz) {
        for (Activity activity : ZTBaseApplication.getGameList()) {
            // Finishes every matching instance in the list, not just the first.
            if (activity.getClass() == clazz) {
                activity.finish();
            }
        }
    }
}
