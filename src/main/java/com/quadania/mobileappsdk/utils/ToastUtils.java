/*
 * Shows a toast in one call; Toast needs a thread with a Looper, usually the main thread.
 */
package com.quadania.mobileappsdk.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * duration: Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
     */
    public static void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
