package com.evvenia.gup.sharesdk;

import android.app.Activity;
import android.content.Context;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

/**
 * Entry of the share SDK: logs in or shares through the configured platform of the given name and
 * remembers it as the current platform.
 */
public class MShareSDK {
    private static final String TAG = "GiantSDKSocialBase";
    /**
     * Action id of share results sent to the game (IZTListener.onFinished). errcode: 0 success,
     * -1 cancel, -4 error; the JSON holds "code" (the platform's actionType) and "msg".
     */
    public static final int ACTION_SHARE = 40;
    private static MShareSDK instance;
    private Context mContext;
    private MPlatform mPlatform;

    private MShareSDKCallback mShareCallback = new MShareSDKCallback() {
        @Override
        public void onCancel(int actionID, String cancel) {
            sendShareMessage(-1, actionID, cancel);
        }

        @Override
        public void onError(int actionID, String errorInfo) {
            sendShareMessage(-4, actionID, errorInfo);
        }

        @Override
        public void onSuccess(int actionID, String result) {
            sendShareMessage(0, actionID, result);
        }
    };

    public static synchronized MShareSDK getInstance() {
        if (instance == null) {
            instance = new MShareSDK();
        }
        return instance;
    }

    /**
     * Keeps the application context and loads the configured platforms.
     */
    public static void initSdk(Activity activity) {
        getInstance().mContext = activity.getApplicationContext();
        MPlatformReflect.startPlatformHandlThread();
    }

    public void doLogin(Activity activity, String platformName, MShareSDKCallback callback) {
        GiantSDKLog.getInstance().i(TAG, "MShareSDK:doLogin " + platformName);
        mPlatform = MPlatformReflect.getMPlatform(platformName);
        mPlatform.doLogin(activity, callback);
    }

    public void doShare(Activity activity, String platformName, GAShareParams params, int type) {
        GiantSDKLog.getInstance().i(TAG, "MShareSDK:doShare " + platformName + " type " + type);
        mPlatform = MPlatformReflect.getMPlatform(platformName);
        mPlatform.doShare(activity, params, type, mShareCallback);
    }

    private void sendShareMessage(int errcode, int actionID, String text) {
        ZTMessage msg = new ZTMessage();
        msg.errcode = errcode;
        msg.put("code", actionID);
        msg.put("msg", text);
        IZTLibBase.getInstance().sendMessage(ACTION_SHARE, msg);
    }

    /**
     * The platform of the last login or share, or null before any.
     */
    public MPlatform getmPlatform() {
        return mPlatform;
    }

    public Context getContext() {
        return mContext;
    }
}
