/*
 * Login-only platform for the Gamm SDK. doLogin reads the app id and package name from the
 * platform config, creates the SDK API and sends a login request with loginHandler attached. The
 * result comes back as a what 1000 message whose payload is the JSON of a GammLoginResp, as
 * GCallbackActivity.onResp sends it. An errCode of "0" reports success with that JSON, and any
 * other value reports a cancel. The share, inner and logout hooks are empty.
 */
package com.evvenia.gup.sharesdk.gamm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorsara.thirdlogin.GammApiFactory;
import com.dorsara.thirdlogin.model.GammLoginReq;
import com.dorsara.thirdlogin.model.GammLoginResp;
import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

public class MPlatformGamm extends MPlatform {

    private static final String TAG = "MPlatformGamm";
    @SuppressLint("HandlerLeak")
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1000) {
                GammLoginResp resp = new Gson().fromJson(msg.obj.toString(), GammLoginResp.class);
                Log.i(TAG, "resp:" + resp);
                if (resp.errCode.equals("0")) {
                    // Passes the raw JSON string on, not the parsed object.
                    sendSuccessMsg(msg.obj.toString());
                } else {
                    sendCancelMsg();
                }
            }
        }
    };
    /**
     * SocialSDKName
     */
    public static String NAME = "MPlatformGamm";
    /**
     * Static, so every instance shares the values read by the most recent doLogin call.
     */
    private static String mPackageName;
    private static String appId;

    @Override
    public void doLogin(Activity activity, MShareSDKCallback mShareSDKCallBack) {
        setMarsCallback(mShareSDKCallBack);
        appId = getMarsPlatform("MAppID");
        mPackageName = getMarsPlatform("MAppID_Share");
        actionType = 16;
        try {
            Log.i(TAG, "doLogin: " + mPackageName);
            // The API is created before the package check. With an empty package name nothing is
            // sent and the login ends with an error.
            GammApiFactory.createSDKApi(activity, appId);
            GammApiFactory.getGammSDKApi().setGammDebug(false);
            // If the config returns null, isEmpty throws and the catch below reports the same -1
            // error.
            if (mPackageName.isEmpty()) {
                Log.e(TAG, "gamm packageName is null");
                sendErrorMsg(-1);
                return;
            }
            GammLoginReq loginReq = new GammLoginReq();
            loginReq.packageName = mPackageName;
            GammApiFactory.getGammSDKApi().gammSendReq(loginReq, loginHandler);
        } catch (Throwable e) {
            e.printStackTrace();
            sendErrorMsg(-1);
        }
    }

    @Override
    public void doShare(Activity activity, GAShareParams sharePageInfoBean, int type, MShareSDKCallback mShareSDKCallback) {
    }

    @Override
    public void loginInner(Activity activity) {
    }

    @Override
    public void shareInner(Activity activity, GAShareParams sharePageInfo, int type) {
    }

    @Override
    public void userInner(Object object) {
    }

    @Override
    public MPlatform getPlatformType() {
        return this;
    }

    @Override
    public int getPlatformId() {
        return 13;
    }

    @Override
    public void logout() {

    }

    @Override
    public String getVersion() {
        return "1.2.1";
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {

    }
}
