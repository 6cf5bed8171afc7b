/*
 * Receives the intents that carry Gamm SDK results and hands them to the SDK with itself as the
 * listener. onResp turns a login response into a JSON string and posts it as a what 1000 message
 * to the handler it is given, which is the format MPlatformGamm's loginHandler parses. The
 * activity finishes after each response.
 */
package com.evvenia.gup.sharesdk.gamm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorsara.thirdlogin.GammApiFactory;
import com.dorsara.thirdlogin.GammRespListener;
import com.dorsara.thirdlogin.model.GammBaseResp;
import com.dorsara.thirdlogin.model.GammLoginResp;
import com.google.gson.Gson;

public class GCallbackActivity extends Activity implements GammRespListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            GammApiFactory.getGammSDKApi().handleIntent(getIntent(), this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Repeats the handling for intents delivered while the activity already exists, so a
        // reused instance still passes the result on.
        super.onNewIntent(intent);
        try {
            GammApiFactory.getGammSDKApi().handleIntent(intent, this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResp(GammBaseResp gammBaseResp, Handler loginHandler) {
        try {
            // Responses of any other type are dropped without a message, but the activity still
            // finishes.
            if (gammBaseResp instanceof GammLoginResp) {
                GammLoginResp resp = (GammLoginResp) gammBaseResp;
                Log.d("base", resp.toString());
                if (loginHandler != null) {
                    Message stateMsg = Message.obtain();
                    stateMsg.what = 1000;
                    stateMsg.obj = new Gson().toJson(resp);
                    loginHandler.sendMessage(stateMsg);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Runs after the try, so the activity closes even for a null handler or a failure while
        // sending.
        finish();
    }
}
