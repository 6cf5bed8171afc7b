/*
 * Receives the answers WeChat sends back after a login or share request and routes them either to
 * the share SDK's current platform object or to its static share callback, then closes itself.
 * onCreate and onNewIntent both pass the launching intent to a WeChat API object built with the
 * app id from the WX platform data. That API calls back onReq or onResp, and every path through
 * those ends in finish(), so the activity never stays on screen. An answer that arrives while no
 * current platform is set is logged and then dropped.
 */
package com.quadania.zhengtumf.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.controller.MPlatformReflect;
import com.evvenia.gup.sharesdk.wx.MPlatformWX;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat answers here (WeChat SDK convention: &lt;package&gt;.wxapi.WXEntryActivity). A login's code
 * goes to the current platform as {"code": ...}, a share's result through marsShareSendMessage;
 * then the activity closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WXEntryActivity";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id is read from the WX platform's "MAppID" entry, and api must be assigned
        // before handleIntent runs, because handleIntent dereferences it.
        api = WXAPIFactory.createWXAPI(this, MPlatformReflect.getPlatformData(MPlatformWX.NAME, "MAppID"), false);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() in step with the answer now being handled
        // when an existing instance is reused.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // An intent that is not WeChat's answer is dropped.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests that start from WeChat are not handled; the activity only closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG, "onResp type=" + resp.getType() + ",errCode=" + resp.errCode);
        MPlatform platform = MShareSDK.getInstance().getmPlatform();
        if (platform != null) {
            // Only login (send-auth) and share (send-message) answers are routed. Any other
            // response type falls through to finish() without a callback.
            if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    try {
                        // ZTApiImpl.thirdLoginApi reads "code" for a WeChat login.
                        platform.sendSuccessMsg(new JSONObject().put("code", ((SendAuth.Resp) resp).code).toString());
                    } catch (JSONException e) {
                        platform.sendErrorMsg(resp.errCode);
                    }
                } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    platform.sendCancelMsg();
                } else {
                    platform.sendErrorMsg(resp.errCode);
                }
            } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    // Share outcomes map to code 0 for success, -1 for a cancel and -4 for any
                    // other error. Each is sent with the current MPlatform.actionType, and an
                    // error also carries WeChat's own error text.
                    MPlatform.marsShareSendMessage(0, MPlatform.actionType, "分享成功");
                } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    MPlatform.marsShareSendMessage(-1, MPlatform.actionType, "取消分享");
                } else {
                    MPlatform.marsShareSendMessage(-4, MPlatform.actionType, resp.errStr);
                }
            }
        }
        finish();
    }
}
