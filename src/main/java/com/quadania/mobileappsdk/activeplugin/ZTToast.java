/*
 * Shows short or long toasts, accepting calls from any thread by posting the toast to the given
 * Activity's UI thread, which lets network callbacks use it directly. A null Activity is only
 * logged and no toast appears.
 */
package com.quadania.mobileappsdk.activeplugin;

import android.app.Activity;
import android.widget.Toast;

import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ToastUtils;

public class ZTToast {
    public static void showShort(final Activity activity, final String message) {
        if(activity==null){
            GiantSDKLog.getInstance().d("GiantActive", "ZTToast:showShort--Exception:activity is null 线程id："+Thread.currentThread().getId());
            return;
        }
        // Runs directly if already on the UI thread, otherwise queues the toast there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(activity, message, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void showLong(final Activity activity, final String message) {

        if(activity==null){
            GiantSDKLog.getInstance().d("GiantActive", "ZTToast:showLong--Exception:activity is null 线程id："+Thread.currentThread().getId());
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(activity, message, Toast.LENGTH_LONG);
            }
        });
    }

}
