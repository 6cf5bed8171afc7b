/*
 * Cocos2d-x host activity that creates the IZTLibBase singleton in onCreate and initializes it
 * with a listener. It then forwards each lifecycle, permission, intent and activity-result
 * callback to that singleton. Static entry points start a login of a given type. When the listener
 * gets a successful action 38, the account and token are handed to native gameLogin on the GL
 * thread. The static sThis, set in the constructor, is what the static methods and the listener
 * use to reach the activity.
 */
package com.quadania.zhengtumf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.dorsara.thirdlogin.api.ZTLibZTSdk;
import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.IZTListener;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Holds the most recently constructed instance. getUUUID passes it as the Context, so a call
     * made before construction would pass null.
     */
    private static AppActivity sThis = null;

    public AppActivity() {
        super();
        sThis = this;
    }

    /**
     * Handles action 8 by only logging the init result, and action 38 as a login result; every
     * other action is ignored.
     */
    private IZTListener mListener = new IZTListener() {
        @Override
        public void onFinished(int action, int errcode, final JSONObject msg) {
            switch (action) {
                case 8: {
                    if (errcode == 0) {
                        Log.i("GiantSDK", "IZTLib init succssed");
                    } else {
                        Log.e("GiantSDK", "init fail");
                    }
                }
                break;

                case 38: {
                    if (errcode == 0) {
                        Log.i("GiantSDK", "login callback");
                        try {
                            // Expects msg shaped like {"data":{"account":...,"token":...}}. A
                            // missing key throws JSONException, which is logged, and gameLogin is
                            // then not called.
                            JSONObject data = msg.getJSONObject("data");
                            final String account = data.getString("account");
                            final String token = data.getString("token");
                            Log.i("GiantSDK", "account: " + account);

                            // Native game code runs on the Cocos2d-x GL thread, so the call is
                            // posted there instead of running on the listener's thread.
                            sThis.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    gameLogin(account, token);
                                }
                            });

                        } catch (JSONException e) {
                            Log.i("GiantSDK", "login callback  Json error");
                        }
                    } else {
                        Log.e("GiantSDK", "3rd login failed!");
                    }
                }
                break;
                default:
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before any getInstance call; every lifecycle override below relies on this
        // instance.
        IZTLibBase.newInstance(this);
        // mListener receives the init and login results in onFinished.
        IZTLibBase.getInstance().initQuadaNia("1330", "zhengtumf", false,mListener);

    }

    // 第三方微信登陆
    public static void loginWithWeiXin() {
        // The params map stays empty; only the login constant differs between these four methods.
        HashMap<String, String> params = new HashMap<>();
        IZTLibBase.getInstance().login(ZTLibZTSdk.LOGIN_WX_3,params);
    }

    // 第三方QQ登陆
    public static void loginWithQQ() {
        HashMap<String, String> params = new HashMap<>();
        IZTLibBase.getInstance().login(ZTLibZTSdk.LOGIN_QQ_4,params);
    }
    // 第三方GAMM登陆
    public static void loginWithGamm() {
        HashMap<String, String> params = new HashMap<>();
        IZTLibBase.getInstance().login(ZTLibZTSdk.LOGIN_GAMM_13,params);
    }

    // ZTC登陆
    public static void loginWithZTC() {
        HashMap<String, String> params = new HashMap<>();
        IZTLibBase.getInstance().login(ZTLibZTSdk.LOGIN_ZTC_18,params);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        IZTLibBase.getInstance().onConfigurationChangedQuadaNia(newConfig);
    }

    @Override
    protected void onResume() {
        // The SDK is notified before super.onResume here, and before super.onPause in onPause.
        IZTLibBase.getInstance().onResumeQuadaNia();
        super.onResume();
    }

    @Override
    protected void onPause() {
        IZTLibBase.getInstance().onPauseQuadaNia();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Destroys the SDK while its instance still exists, then releases the singleton.
        IZTLibBase.getInstance().destroyQuadaNia();
        IZTLibBase.delInstance();
        super.onDestroy();
    }


    @Override
    protected void onStart() {
        super.onStart();
        IZTLibBase.getInstance().onStartQuadaNia();
    }

    @Override
    protected void onStop() {
        super.onStop();
        IZTLibBase.getInstance().onStopQuadaNia();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        IZTLibBase.getInstance().onRestartQuadaNia();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        IZTLibBase.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        IZTLibBase.getInstance().onWindowFocusChangedQuadaNia(hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IZTLibBase.getInstance().onActivityResultQuadaNia(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        IZTLibBase.getInstance().onNewIntentQuadaNia(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        IZTLibBase.getInstance().onRequestPermissionsResultQuadaNia(requestCode, permissions, grantResults);
    }

    /**
     * Implemented in the native library; reached here only through the runOnGLThread post in the
     * listener.
     */
    public static native void gameLogin(String account, String token);

    public static String getUUUID() {
        // Without READ_PHONE_STATE, which getSerial requires, an empty string is returned.
        if (ActivityCompat.checkSelfPermission(sThis, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
            return  "";
        }
        // Reached only when READ_PHONE_STATE is granted to sThis.
        return Build.getSerial();
    }

    public static void returnToZoneSelect() {
        // Without a constructed activity this call does nothing.
        if (null != sThis) {
            sThis.returnToWebLoading();
        }
    }

    private void returnToWebLoading() {
        // Terminates the whole process with status 0; no code after this call runs.
        System.exit(0);
    }
}
