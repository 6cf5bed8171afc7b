/*
 * Keeps one process-wide GammSDKApiImpl, created on the first createSDKApi call with
 * double-checked locking over a volatile field. Later calls to either overload return that same
 * instance and ignore their arguments, so an appId passed after the first creation is dropped.
 * getGammSDKApi returns null until then.
 */
package com.dorsara.thirdlogin;

import android.content.Context;

/**
 * 提供实例化操作
 *
 */
public class GammApiFactory {

    private static volatile GammSDKApi gammSDKApi;

    private GammApiFactory() {
        throw new RuntimeException(getClass().getSimpleName() + " should not be instantiated");
    }

    public static GammSDKApi createSDKApi(Context context) {
        if (gammSDKApi == null) {
            synchronized (GammApiFactory.class){
                if (gammSDKApi == null) {
                    gammSDKApi = new GammSDKApiImpl(context);
                }
            }
        }
        return gammSDKApi;
    }

    public static GammSDKApi createSDKApi(Context context, String appId) {
        if (gammSDKApi == null) {
            synchronized (GammApiFactory.class){
                if (gammSDKApi == null) {
                    gammSDKApi = new GammSDKApiImpl(context, appId);
                }
            }
        }
        return gammSDKApi;
    }

    public static GammSDKApi getGammSDKApi() {
        return gammSDKApi;
    }


}
