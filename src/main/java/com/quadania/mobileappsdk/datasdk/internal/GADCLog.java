/*
 * Debug logging under the GADC tag, with the throwable's stack trace.
 */
package com.quadania.mobileappsdk.datasdk.internal;

import android.util.Log;

public class GADCLog {

    public static final String TAG = "GADC";

    public static void d(Throwable t, String msg) {
        Log.d(TAG, msg, t);
    }
}
