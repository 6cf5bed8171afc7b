/*
 * Shows a full-screen screen where the user types an activation code, and routes each button to
 * the shared ZTActive instance. The submit button sends a non-empty trimmed code to doActive, the
 * left button opens the cached code URL, and the close and back images call shouldClosed. The
 * Activity registers itself with ZTActive in onCreate, so ZTActive.close can finish it after a
 * successful activation or when closeActiveView is called. The hardware back key is consumed, so
 * the user can leave only through those images or a call to close.
 */
package com.quadania.mobileappsdk.activeplugin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ActivityUtils;
import com.quadania.mobileappsdk.utils.LanguageUtils;

public class ZTActiveView extends Activity implements View.OnClickListener {

    private EditText mEdit_active_code;
    private View mBtn_get_active_code;
    private View mBtn_submit;
    private View mImage_quadania_act_back;
    private View mImage_quadania_act_close;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context before the Activity is built, so every later resource lookup uses
        // the language chosen by LanguageUtils.
        super.attachBaseContext(LanguageUtils.updateLanguage(base));
    }
    @Override
    public void onClick(View v) {
        // The ids are resolved by name at run time rather than being compile-time constants, so
        // they are compared in an if chain instead of a switch.
        int id = v.getId();
        if (id == ResourceUtil.getId(this, "evvenia_activeplugin_btn_get_active_code")) {

            ZTActive.getInstance().queryActiveURL();

        } else if (id == ResourceUtil.getId(this, "evvenia_activeplugin_btn_active_submit")) {

            String activeCode = mEdit_active_code.getText().toString().trim();
            // An empty entry shows a localized toast and sends no request.
            if (!TextUtils.isEmpty(activeCode)) {
                ZTActive.getInstance().doActive(activeCode);
            } else {
                String toast =getResources().getString(ResourceUtil.getStringId(this, "evvenia_activeplugin_toast_please_input_activecode"));// 请输入激活码
                ZTToast.showShort(this, toast);
            }
        } else if (  id == ResourceUtil.getId(this, "evvenia_activeplugin_iv_quadania_act_close")
                || id == ResourceUtil.getId(this, "evvenia_activeplugin_iv_quadania_act_back")) {
            // Both images only send message 50 through shouldClosed; this Activity stays open
            // until close is called.
            ZTActive.getInstance().shouldClosed();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(ResourceUtil.getLayoutId(this, "evvenia_activeplugin_activity_active"));
        // Follows the landscape flag passed to initWithGameId.
        ActivityUtils.setRequestedOrientation(this, ZTActive.getInstance().isLandscape());

        GiantSDKLog.getInstance().d("GiantActive", "ZTActiveView:onCreate");

        mEdit_active_code = findViewById(ResourceUtil.getId(this, "evvenia_activeplugin_et_active_code"));
        mBtn_get_active_code = findViewById(ResourceUtil.getId(this, "evvenia_activeplugin_btn_get_active_code"));


        mBtn_submit = findViewById(ResourceUtil.getId(this, "evvenia_activeplugin_btn_active_submit"));

        mImage_quadania_act_close = findViewById(ResourceUtil.getId(this, "evvenia_activeplugin_iv_quadania_act_close"));

        mImage_quadania_act_back = findViewById(ResourceUtil.getId(this, "evvenia_activeplugin_iv_quadania_act_back"));

        // Only the exact string "YES" hides the button; INVISIBLE keeps its space in the layout.
        String leftButtonIsHiddenString =getResources().getString(ResourceUtil.getStringId(this, "evvenia_activeplugin_leftbtnhidden"));
        // Each view is checked for null before use, so a layout lacking it still opens.
        if(mBtn_get_active_code!=null){
            if(!TextUtils.isEmpty(leftButtonIsHiddenString)&&"YES".equals(leftButtonIsHiddenString)){
                mBtn_get_active_code.setVisibility(View.INVISIBLE);
            }else{
                mBtn_get_active_code.setVisibility(View.VISIBLE);
            }
            mBtn_get_active_code.setOnClickListener(this);
        }





        if (mBtn_submit != null) {
            mBtn_submit.setOnClickListener(this);
        }

        if (mImage_quadania_act_close != null) {
            mImage_quadania_act_close.setOnClickListener(this);
        }
        if (mImage_quadania_act_back != null) {
            mImage_quadania_act_back.setOnClickListener(this);
        }

        // Registration lets ZTActive.close finish this screen later.
        ZTActive.getInstance().addActivity(this);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Returning true marks the back key as handled, so the Activity is not closed by
                // it.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }


}
