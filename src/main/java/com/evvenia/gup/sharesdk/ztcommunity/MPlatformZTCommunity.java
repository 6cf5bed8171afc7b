/*
 * A login-only platform. doLogin reads the app id and package name from platform config, creates
 * the Gamm SDK API and sends a login request with loginHandler as the reply target. A reply with
 * what = 1000 ends in a success or cancel message, and setup failures send error code -1. Sharing,
 * logout and the other inner hooks are empty. appId and mPackageName are static, so each doLogin
 * overwrites them for every instance.
 */
package com.evvenia.gup.sharesdk.ztcommunity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.dorsara.thirdlogin.GammApiFactory;
import com.dorsara.thirdlogin.model.GammLoginReq;
import com.dorsara.thirdlogin.model.GammLoginResp;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

/**ZT社区登陆*/
public class MPlatformZTCommunity extends MPlatform {

    private static final String CLASSTAG = "MPlatformZTCommunity";

    public static String NAME = "MPlatformZTCommunity";

    private static final String TAG = "GiantSDKZTCommunity";
    private static String appId;
    private static String mPackageName;

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public MPlatform getPlatformType() {
        return this;
    }

    @Override
    public int getPlatformId() {
        // Fixed id 18. The login request's authFrom carries the same value as a string.
        return 18;
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void loginInner(Activity activity) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void userInner(Object param) {

    }

    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public void shareInner(Activity activity, GAShareParams shareParams, int type) {

    }

    @Override
    public void doLogin(Activity activity, MShareSDKCallback callback) {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doLogin()");
        this.setMarsCallback(callback);
        // Both values are read again on every call. The MAppID_Share value becomes the request's
        // packageName.
        appId = getMarsPlatform("MAppID");
        mPackageName = getMarsPlatform("MAppID_Share");
        MPlatform.actionType = 23;
        try {
            GiantSDKLog.getInstance().d(TAG, CLASSTAG + ":doLogin -- " + mPackageName);
            GiantSDKLog.getInstance().d(TAG, CLASSTAG + ":appId -- " + appId);

            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doLogin -- mPackageName not null");
            // The API is created and set to debug before the empty check. So an empty MAppID_Share
            // still creates it but sends no request and ends the login with an error. A null value
            // throws at isEmpty and ends in the catch, with the same result.
            GammApiFactory.createSDKApi(activity, appId);
            GammApiFactory.getGammSDKApi().setGammDebug(true);
            if (mPackageName.isEmpty()) {
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doLogin -- mPackageName null");
                sendErrorMsg(-1);
                return;
            }
            // authFrom is the string form of this platform's id, 18.
            GammLoginReq req = new GammLoginReq();
            req.packageName = mPackageName;
            req.authFrom = "18";
            GammApiFactory.getGammSDKApi().gammSendReq(req, loginHandler);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doLogin exception " + e.getMessage());
            sendErrorMsg(-1);
        }
    }

    @Override
    public void doShare(Activity activity, GAShareParams shareParams, int type, MShareSDKCallback callback) {

    }

    @SuppressLint("HandlerLeak")
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                // msg.obj holds the JSON built in GCallbackActivity.onResp. The raw string, not
                // the parsed object, is what sendSuccessMsg receives.
                GammLoginResp resp = new Gson().fromJson(msg.obj.toString(), GammLoginResp.class);
                GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":doLogin loginHandler resp = " + resp);
                // errCode is compared as the string "0". Any other code is reported as a cancel.
                if (resp.errCode.equals("0")) { //success
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":loginHandler success");
                    sendSuccessMsg(msg.obj.toString());
                } else { //取消
                    GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":loginHandler cancel");
                    sendCancelMsg();
                }
            }
        }
    };


}
