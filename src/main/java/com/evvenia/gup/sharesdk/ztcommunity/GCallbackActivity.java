/*
 * A short-lived activity that receives the login result intent and hands it to the Gamm SDK API
 * for parsing. A login response is turned into JSON with Gson and posted with what = 1000, the
 * value MPlatformZTCommunity's loginHandler tests for, to the handler the SDK passes in. Any
 * throwable is only logged. finish is called only from onResp.
 */
package com.evvenia.gup.sharesdk.ztcommunity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorsara.thirdlogin.GammApiFactory;
import com.dorsara.thirdlogin.GammRespListener;
import com.dorsara.thirdlogin.model.GammBaseResp;
import com.dorsara.thirdlogin.model.GammLoginResp;
import com.google.gson.Gson;
import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * Gamm 登陆回调
 */
public class GCallbackActivity extends Activity implements GammRespListener {

    private static final String CLASSTAG = "GCallbackActivity";
    private static final String TAG = "GiantSDKGM";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":onCreate()");
        try {
            // Exceptions are caught and logged so that creating the activity does not crash.
            GammApiFactory.getGammSDKApi().handleIntent(getIntent(), this);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":onCreate exception " + e.getMessage());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":onNewIntent()");
        try {
            // A result delivered to an instance that is already running is handled the same way as
            // in onCreate.
            GammApiFactory.getGammSDKApi().handleIntent(intent, this);
        } catch (Throwable e) {
            GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":onNewIntent exception " + e.getMessage());
        }
    }

    @Override
    public void onResp(GammBaseResp baseResp, Handler handler) {
        try {
            GiantSDKLog.getInstance().i(TAG,  CLASSTAG + ":onResp()");
            if (baseResp instanceof GammLoginResp) {//登陆回调
                GammLoginResp loginResp = (GammLoginResp) baseResp;
                GiantSDKLog.getInstance().d(TAG,  CLASSTAG + ":onResp loginResp " + loginResp.toString());
                // Other response types and a null handler are dropped, but the activity still
                // finishes.
                if (handler != null) {
                    Message msg = Message.obtain();
                    msg.what = 1000;
                    // Sent as a JSON string because the receiver reads msg.obj.toString() and
                    // parses it back with Gson.
                    msg.obj = new Gson().toJson(loginResp);
                    handler.sendMessage(msg);
                }

            }
        } catch (Throwable e) {
            GiantSDKLog.getInstance().i(TAG,  CLASSTAG + ":onResp exception " + e.getMessage());
        }
        // Kept outside the try so the activity closes even when handling throws.
        finish();
    }

}
