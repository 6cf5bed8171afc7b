package com.evvenia.gup.sharesdk.controller;

import android.app.Activity;
import android.content.Intent;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

/**
 * Base of every login/share platform. Results go to the callback set by the last doLogin or
 * doShare, tagged with the static actionType.
 */
public abstract class MPlatform {
    /**
     * Tags results of the last doLogin/doShare on any platform (e.g. 1 QQ login, 4 WeChat login).
     */
    public static int actionType;
    /**
     * 0 share, 1 login, 2 user info.
     */
    protected int mCallbackType;
    private MShareSDKCallback mMarsCallback;

    public abstract void doLogin(Activity activity, MShareSDKCallback callback);

    public abstract void doShare(Activity activity, GAShareParams params, int type, MShareSDKCallback callback);

    public abstract void loginInner(Activity activity);

    public abstract void shareInner(Activity activity, GAShareParams params, int type);

    public abstract void userInner(Object object);

    public abstract void logout();

    public abstract MPlatform getPlatformType();

    public abstract int getPlatformId();

    public abstract String getPlatformName();

    public abstract String getVersion();

    /**
     * Activity results forwarded by the SDK core; platforms that get answers this way override it.
     */
    public void handleResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }

    public void setMarsCallback(MShareSDKCallback callback) {
        mMarsCallback = callback;
    }

    /**
     * This platform's configured value, e.g. "MAppID" or "MAppID_Share".
     */
    public String getMarsPlatform(String key) {
        return MPlatformReflect.getPlatformData(getPlatformName(), key);
    }

    public MPlatformValue getmPlatformValue() {
        return MPlatformHandlImpl.platformValues.get(getPlatformName());
    }

    public int getSortId() {
        return getmPlatformValue().getSortId();
    }

    public void sendSuccessMsg(String result) {
        mMarsCallback.onSuccess(actionType, result);
    }

    public void sendCancelMsg() {
        mMarsCallback.onCancel(actionType, "取消授权");
    }

    public void sendErrorMsg(int errorCode) {
        mMarsCallback.onError(actionType, String.valueOf(errorCode));
    }

    /**
     * Sends a share result to the current platform's callback: 0 success, -1 cancel, any other
     * code (-4) error.
     */
    public static void marsShareSendMessage(int code, int actionType, String msg) {
        MPlatform platform = MShareSDK.getInstance().getmPlatform();
        if (platform == null || platform.mMarsCallback == null) {
            return;
        }
        if (code == 0) {
            platform.mMarsCallback.onSuccess(actionType, msg);
        } else if (code == -1) {
            platform.mMarsCallback.onCancel(actionType, msg);
        } else {
            platform.mMarsCallback.onError(actionType, msg);
        }
    }
}
