/*
 * Shows the payment web page in a fragment and reports the outcome to PayPlatformSdk. onCreate
 * reads the page type from the intent, picks the URL, and arms a pending report with status 50.
 * onAttachedToWindow then sizes the window either as a centered dialog or full screen. Results
 * from other payment screens arrive in onNewIntent and are pushed to the page through JavaScript.
 * The back key walks the web history before closing, and onDestroy sends the last state if a
 * report is still pending.
 */
package com.evvenia.gup.payment.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWebDefault;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.evvenia.gup.payment.utils.MethodsUtil;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.notchtools.ZTNotchTools;
import com.quadania.mobileappsdk.utils.LanguageUtils;

import org.json.JSONObject;

public class WebPayActivity extends FragmentActivity {
    private Fragment baseFragment;
    /**
     * Time of the last back press that showed the exit toast; it is 0 until the first such press.
     */
    private long exitTime = 0;

    private WebView mWebView;
    /**
     * Page type from the intent extra. The default "0" is overwritten in onCreate, and becomes
     * null if the extra is absent.
     */
    private String type = "0";

    private void closeCurrentPage() {

        try {
            // Two back presses within 2000 ms close the page through callback. A press at t=5000
            // shows the toast and stores 5000; a second press at t=6500, 1500 ms later, reports
            // the current state.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(WebPayActivity.this, ResourceUtil.getStringForResName(this, "evvenia_pay_string_toast_back"), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                PayPlatformSdk.getInstance().callback("", PayPlatformSdk.getInstance().getCurrentState());
            }

        } catch (Throwable e) {
            GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebPayActivity:closeCurrentPage" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Sizes a centered dialog-like window. A 2340x1080 landscape display gives 1080*1.53=1652 wide
     * and 1080*0.77=831 tall. A 1080x2340 portrait display gives 1007 by 1568, because the int
     * casts truncate.
     */
    private void initNewWindow() {

        Window window = this.getWindow();
        WindowManager wm = window.getWindowManager();
        DisplayMetrics dm1 = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm1);

        window.getDecorView().setPadding(0, 0, 0, 0);


        WindowManager.LayoutParams lp = window.getAttributes();
        try {
            boolean isHorizontalScreen = PayPlatformSdk.getInstance().ismIsHorizontalScreen();
            GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebPayActivity:initNewWindow" +
                    dm1.heightPixels + "---" + dm1.widthPixels);

            // Size the dialog-like window from the shorter screen side
            if (isHorizontalScreen) {
                if (dm1.widthPixels <= dm1.heightPixels) {
                    lp.width = (int) (dm1.widthPixels * 1.53);
                    lp.height = (int) (dm1.widthPixels * 0.77);
                } else {
                    lp.width = (int) (dm1.heightPixels * 1.53);
                    lp.height = (int) (dm1.heightPixels * 0.77);
                }
            } else {
                if (dm1.widthPixels <= dm1.heightPixels) {
                    lp.width = (int) (dm1.widthPixels * 0.933333);
                    lp.height = (int) (dm1.widthPixels * 1.452777);
                } else {
                    lp.width = (int) (dm1.heightPixels * 0.933333);
                    lp.height = (int) (dm1.heightPixels * 1.452777);
                }
            }

            lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            lp.dimAmount = 0.5f;

            window.setAttributes(lp);
            window.setBackgroundDrawableResource(ResourceUtil.getDrawableId(this, "evvenia_pay_drawable_window_bg"));
            // Touches outside the smaller window do not close the activity, so it closes only
            // through the back key or the page.
            setFinishOnTouchOutside(false);
        } catch (Throwable e) {
        }
    }

    /**
     * Full-screen window, used for any type other than "0" and when the server config asks for
     * page_type 1.
     */
    private void initOldWindow() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the language chosen by LanguageUtils, so resource strings
        // such as the toast text follow that language.
        super.attachBaseContext(LanguageUtils.updateLanguage(newBase));

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Window sizing runs here, after the window exists. A null type (no intent extra) does not
        // equal "0", so it gets the full-screen layout.
        if ("0".equals(type)) {
            try {
                // The Dcversion text is parsed as JSON. page_type "1" selects full screen, while a
                // missing value or a parse error falls through to the dialog window.
                if (!TextUtils.isEmpty(PayPlatformSdk.getInstance().getDcversion())) {
                    JSONObject jsonObject = new JSONObject(PayPlatformSdk.getInstance().getDcversion());

                    String pageType = jsonObject.optString("page_type");
                    if (!TextUtils.isEmpty(pageType) && "1".equals(pageType)) {
                        initOldWindow();
                        return;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            initNewWindow();
        } else {
            initOldWindow();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onConfigurationChanged-onConfigurationChanged");
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before any content is added, which the fragment
        // transaction below does.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            ZTNotchTools.getFullScreenTools().fullScreenDontUseStatus(this);
        } catch (Throwable e) {
        }

        try {
            boolean isLandscape = PayPlatformSdk.getInstance().ismIsHorizontalScreen();
            try {
                if (isLandscape) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                } else {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                type = getIntent().getStringExtra(ConstantsUtil.GIANT_PAY_TYPE);
            } catch (Throwable throwable) {
            }
            // Arms the report that onDestroy sends, with 50 as the state to send unless something
            // changes it first.
            PayPlatformSdk.getInstance().setSendMessage(true);
            PayPlatformSdk.getInstance().setCurrentState(50);

            // Types 1 and 2 load their own URLs. Any other value, including null, loads the
            // default page built from the fixed base URL and this intent.
            if ("1".equals(type)) {
                baseFragment = BaseWebDefault.create(MethodsUtil.getOverseaPayUrl(this));
            } else if ("2".equals(type)) {
                baseFragment = BaseWebDefault.create(MethodsUtil.getZTHTPayUrl());
            } else {
                baseFragment = BaseWebDefault.create("https://pay-sdk.example/app" + MethodsUtil.getPayUrl(this, getIntent()));
            }


            // The fragment fills the activity's content view and is kept on the back stack;
            // onKeyDown later reads its WebView through baseFragment.
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, baseFragment).addToBackStack(null).commit();
        } catch (Exception e) {
            e.printStackTrace();
            // If the page cannot be set up, the caller gets status 50 with a load-failure message.
            PayPlatformSdk.getInstance().callback("支付页面加载失败", 50);
        }




    }

    @Override
    protected void onDestroy() {

        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onDestroy-onDestroy");
        try {
            // Reports only while the send flag set in onCreate is still true. This call passes
            // false as a third argument, unlike the two-argument calls on the back-key paths.
            if (PayPlatformSdk.getInstance().isSendMessage()) {
                GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onDestroy-issendmsg");
                PayPlatformSdk.getInstance().callback("", PayPlatformSdk.getInstance().getCurrentState(), false);
            }
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The WebView is read again from the fragment on every key press rather than being cached
        // at creation.
        if (baseFragment instanceof BaseWebDefault) {
            mWebView = ((BaseWebDefault) baseFragment).getWebView();
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Without a WebView the back key is consumed and the activity stays open.
            if (mWebView == null) {
                closeOptionsMenu();
                return true;
            }
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                // If stepping back reaches the start of the history, the current state is reported
                // without waiting for another press.
                if (!mWebView.canGoBack()) {
                    PayPlatformSdk.getInstance().callback("", PayPlatformSdk.getInstance().getCurrentState());
                }
            } else {
                closeCurrentPage();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onNewIntent-onNewIntent");

        // A missing status extra gives -1. Like any code other than 10, 60 or 50, it is passed to
        // the page as "failed".
        final int status = intent.getIntExtra(ConstantsUtil.GIANT_PAY_STATUS, -1);
        try {

            if (baseFragment instanceof BaseWebDefault) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebPayActivity:onNewIntent-onNewIntent" + status);

                            String state = "failed";
                            if (status == 10) {
                                state = "done";
                            } else if (status == 60) {
                                state = "doing";
                            } else if (status == 50) {
                                state = "cancel";
                            }
                            mWebView = ((BaseWebDefault) baseFragment).getWebView();
                            // Calls the page's bridgeRedirect function; status 10, for example,
                            // runs bridgeRedirect('done',''). A null WebView throws here, and the
                            // error is swallowed.
                            mWebView.loadUrl("javascript:bridgeRedirect('" + state + "','')");
                        } catch (Throwable throwable) {
                        }

                    }
                });
            }
        } catch (Throwable throwable) {
        }

    }

    protected void onResume() {
        super.onResume();

        GiantSDKLog.getInstance().d("GiantSdkPayBase", "WebPayActivity:onResume");

    }

    @Override
    protected void onStop() {
        super.onStop();
        GiantSDKLog.getInstance().i("GiantSdkPayBase", "WebPayActivity:onStop-onStop");
    }
}
