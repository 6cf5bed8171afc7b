package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class GADCNetWork {

    /**
     * True when an active network is connected; false when none is, or the state cannot be read.
     */
    public static boolean isConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable t) {
            GADCLog.d(t, "cannot read network state");
        }
        return false;
    }
}
