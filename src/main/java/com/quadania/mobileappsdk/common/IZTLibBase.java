package com.quadania.mobileappsdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.sharesdk.MShareSDK;
import com.quadania.mobileappsdk.activeplugin.ZTSharedPrefs;
import com.quadania.mobileappsdk.utils.ReflectUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK as the game sees it: one adapter (loaded by class name, see newInstance) that the game
 * initialises, logs in and pays through, and that reports back to the game's IZTListener.
 */
public abstract class IZTLibBase {
    public static final String TAG = "IZTLibBase";
    private static final String ADAPTER_CLASS = "com.dorsara.thirdlogin.api.ZTLibZTSdk";

    private static IZTLibBase sInstance;
    private static final UserInfo sUserInfo = new UserInfo();
    private static ZTPayInfo sPayInfo;

    protected Activity mActivity;
    private boolean mIsLandscape;
    private IZTListener mListener;

    /**
     * The user info map. get(String) lets readers that look the method up by reflection
     * (GADCBasicInfo) find it.
     */
    public static class UserInfo extends HashMap<String, String> {
        public String get(String key) {
            return super.get(key);
        }
    }

    /**
     * Creates the adapter for the game's activity; it is kept until delInstance.
     */
    public static IZTLibBase newInstance(Activity activity) {
        sInstance = (IZTLibBase) ReflectUtils.reflect(ADAPTER_CLASS).newInstance().get();
        sInstance.mActivity = activity;
        return sInstance;
    }

    public static IZTLibBase getInstance() {
        return sInstance;
    }

    public static void delInstance() {
        sInstance = null;
    }

    /**
     * The SDK config (assets/ztsdk_config.properties, loaded by ZTBaseApplication) plus what
     * initQuadaNia stores ("game_id").
     */
    public static Map<String, String> getUserInfo() {
        sUserInfo.putAll(ZTBaseApplication.getZtProps());
        return sUserInfo;
    }

    public static void setPayInfo(ZTPayInfo payInfo) {
        sPayInfo = payInfo;
    }

    public static ZTPayInfo getPayInfo() {
        return sPayInfo;
    }

    public void initQuadaNia(String gameId, String appName, boolean isLandscape, IZTListener listener) {
        mIsLandscape = isLandscape;
        mListener = listener;
        getUserInfo().put("game_id", gameId);
        ZTSharedPrefs.putPair(mActivity, "game_id", gameId);
    }

    /**
     * Hands a result to the game's listener: the action, msg.errcode and msg's JSON.
     */
    public void sendMessage(int action, ZTMessage msg) {
        Log.d(TAG, "sendMessage: action=" + action + ", errcode=" + msg.errcode);
        if (mListener != null) {
            mListener.onFinished(action, msg.errcode, msg.getJson_obj());
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Context getContext() {
        return mActivity;
    }

    public boolean isLandscape() {
        return mIsLandscape;
    }

    /**
     * Debug mode follows the app's debuggable flag.
     */
    public boolean getDebugMode() {
        return (mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public abstract void login(int loginType, Map<String, String> extraMap);

    public abstract void loginQuadaNia(String json, String other, boolean isAutoLogin);

    /**
     * Keeps the order; it is paid at once when a user is logged in. Returns whether pay started.
     */
    public boolean payQuadaNia(ZTPayInfo payInfo) {
        setPayInfo(payInfo);
        if (isLogined()) {
            postPayQuadaNia();
            return true;
        }
        return false;
    }

    protected abstract void postPayQuadaNia();

    /**
     * Completes the order for the pay pages: an unset game id becomes the one given to init.
     */
    protected void convertPayParams(ZTPayInfo payInfo) {
        if (TextUtils.isEmpty(payInfo.getGameId())) {
            payInfo.setGameId(getUserInfo().get("game_id"));
        }
    }

    public abstract boolean isLogined();

    public abstract boolean isHasSwitchAccountQuadaNia();

    public abstract void switchAccountQuadaNia();

    public abstract void realNameAuth();

    public abstract void sendMobileCode(String phone, Map<String, String> map);

    public void offlineLogin() {
        Log.d(TAG, "offlineLogin");
    }

    public abstract String getFrameworkVersion();

    public abstract String getAdapter();

    public abstract int getPlatform();

    // Lifecycle of the game's activity. Only what the parts need is forwarded: activity results
    // (QQ login/share answers, pay), new intents and destroy (pay).

    public void onConfigurationChangedQuadaNia(Configuration newConfig) {
    }

    public void onResumeQuadaNia() {
    }

    public void onPauseQuadaNia() {
    }

    public void onStartQuadaNia() {
    }

    public void onStopQuadaNia() {
    }

    public void onRestartQuadaNia() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onWindowFocusChangedQuadaNia(boolean hasFocus) {
    }

    public void onRequestPermissionsResultQuadaNia(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onActivityResultQuadaNia(int requestCode, int resultCode, Intent data) {
        try {
            if (MShareSDK.getInstance().getmPlatform() != null) {
                MShareSDK.getInstance().getmPlatform().handleResult(requestCode, resultCode, data);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            PayPlatformSdk.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void onNewIntentQuadaNia(Intent intent) {
        try {
            PayPlatformSdk.getInstance().onNewIntent(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void destroyQuadaNia() {
        try {
            PayPlatformSdk.getInstance().onDestroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
