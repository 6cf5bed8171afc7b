/*
 * Implements the SDK entry points on top of GammOpsManager. gammSendReq fills in a missing state
 * and remembers the caller's Handler. It then starts the login flow or opens the download page,
 * depending on whether the target app is installed. handleIntent later turns the app's callback
 * intent into a GammLoginResp and passes it, with that remembered Handler, to the listener. Only
 * the constructor that takes an appId pushes it to GammOpsManager.
 */
package com.dorsara.thirdlogin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.TextUtils;

import com.dorsara.thirdlogin.model.GammBaseReq;
import com.dorsara.thirdlogin.model.GammBaseResp;
import com.dorsara.thirdlogin.model.GammLoginResp;
import com.dorsara.thirdlogin.util.GammLog;
import com.quadania.mobileappsdk.sdk.Md5Util;

import java.util.Date;

/**
 * gamm sdk接口实现
 *
 */
public class GammSDKApiImpl implements GammSDKApi {

    private Context mContext;
    /**
     * gamm管理的应用的应用id
     */
    private String mAppId;

    /**
     * Set by gammSendReq and handed back in handleIntent; null if this instance never sent a
     * request.
     */
    private Handler mHandler;

    public GammSDKApiImpl(Context context) {
        this.mContext = context;
    }

    public GammSDKApiImpl(Context context, String appId) {
        this.mContext = context;
        this.mAppId = appId;
        GammOpsManager.getInstance().setAppId(appId);
    }

    @Override
    public void gammSendReq(GammBaseReq baseReq, Handler handler) {
        mHandler = handler;
        // The generated state is the MD5 of the current time in milliseconds followed by mAppId,
        // which is the text "null" when no appId was given.
        if (TextUtils.isEmpty(baseReq.state)) {
            // 随机串
            baseReq.state = Md5Util.strMD5(new Date().getTime() + mAppId);
        }

        GammLog.i("sended req data: " + baseReq.toString());

        // If the app is installed but the type is not LOGIN, nothing happens. The version check
        // comes later, in startGammClientLoginAuth.
        if (this.isGammInstalled(baseReq)) {
            if (baseReq.type == GammOpsEnum.LOGIN.id) {
                GammOpsManager.getInstance().startGammClientLoginAuth(mContext, baseReq);
            }
        } else {
            GammOpsManager.getInstance().gotoDownload(mContext, baseReq);
        }
    }

    @Override
    public void setGammDebug(boolean enabled) {
        if (enabled) {
            GammLog.enableLog();
        } else {
            GammLog.disableLog();
        }
    }

    @Override
    public boolean isGammInstalled(GammBaseReq baseReq) {

        try {
            // 判断是走第三方登录还是gamm登录
            String packageName = GammSDKConstants.ZT_COMMUNITY_AUTH_FROM.equals(baseReq.authFrom)
                    ? GammSDKConstants.ZT_COMMUNITY_PACKAGE_NAME : GammSDKConstants.GAMM_PACKAGE_NAME;
            // Finding any package info counts as installed; the signatures are not examined here.
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    @Override
    public String gammVersion() {
        return "1.1.0";
    }

    @Override
    public void handleIntent(Intent intent, GammRespListener respListener) {
        if (respListener == null)
            return;

        GammLog.i("intent call back from gamm: " + intent.toString());

        GammBaseResp resp;
        // The type arrives as a string extra; a missing or non-numeric value makes
        // Integer.parseInt throw NumberFormatException. Types other than LOGIN produce no
        // callback.
        int type = Integer.parseInt(intent.getStringExtra(GammIntentKeys.GAMM_COMMAND_TYPE));
        if (type == GammOpsEnum.LOGIN.id) {
            GammLoginResp loginResp = new GammLoginResp();
            loginResp.authCode = intent.getStringExtra(GammIntentKeys.GAMM_AUTH_CODE);
            loginResp.errCode = intent.getStringExtra(GammIntentKeys.GAMM_ERROR_CODE);
            loginResp.errMsg = intent.getStringExtra(GammIntentKeys.GAMM_ERROR_MSG);
            loginResp.state = intent.getStringExtra(GammIntentKeys.GAMM_COMMAND_STATE);
            // Only the presence of the auth-from extra matters, not its value: present marks the
            // community app, absent the gamm app.
            loginResp.authFrom = intent.hasExtra(GammIntentKeys.GAMM_AUTH_FROM)
                    ? GammSDKConstants.ZT_COMMUNITY_AUTH_FROM : GammSDKConstants.GAMM_AUTH_FROM;
            resp = loginResp;
            resp.type = type;
            respListener.onResp(resp, mHandler);
        }

    }

}
