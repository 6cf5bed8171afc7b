/*
 * Adds a JavaScript bridge to the base web activity, registered as WebviewConnectObject. Through
 * it the page can close the screen, switch account, open a URL in an outside app or pass JSON text
 * to the SDK. Page messages and the close event are wrapped in a ZTMessage and sent through
 * IZTLibBase. finish tries to report webClose with the page's function type before the activity
 * ends. A string delivered later by a new intent is passed back into the page through its
 * ReciveGaMsg function.
 */
package com.quadania.mobileappsdk.webview;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.quadania.mobileappsdk.common.IZTLibBase;
import com.quadania.mobileappsdk.common.ZTMessage;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import org.json.JSONObject;

public class GAWebActivity extends ZTBaseWebActivity {
    private static final String TAG = "GAWebActivity";

    //收起键盘
    private void hideKeyboard() {
        // peekDecorView returns null before the window's views exist, and then there is no
        // keyboard to hide.
        View v = getWindow().peekDecorView();
        if (null != v) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    @JavascriptInterface
    public void switchAccount() {
        IZTLibBase.getInstance().switchAccountQuadaNia();
    }

    @Override
    @JavascriptInterface
    public void closePage() {
        hideKeyboard();
        this.finish();
    }

    @JavascriptInterface
    public void closeView() {
        // Goes through closePage, so it also hides the keyboard and leads to the webClose report
        // in finish.
        this.closePage();
    }

    @JavascriptInterface
    public void onClosePage() {
        hideKeyboard();
        this.finish();
    }

    @JavascriptInterface
    public void openSystemWeb(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // NEW_TASK lets the handling app start in its own task; a null URL or no app to open
            // it ends in the empty catch.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Throwable throwable) {

        }
    }

    @Override
    public void otherInit() {
        super.otherInit();
        // Once this runs, every JavascriptInterface method here can be called from the page as
        // WebviewConnectObject.name(...). Those calls arrive on a WebView background thread, not
        // the main thread.
        this.webView.addJavascriptInterface(this, "WebviewConnectObject");
    }

    @JavascriptInterface
    public void webviewConnect(String eventjsonStr) {
        GiantSDKLog.getInstance().i(TAG, "--eventjsonStr" + eventjsonStr);
        try {
            ZTMessage msgTemp = new ZTMessage();
            msgTemp.errcode = 0;

            msgTemp.put("type", "webviewConnect");
            msgTemp.put("msg", eventjsonStr);
            // The page's string is forwarded without parsing; finish uses the same code 81, while
            // webviewConnectImmediately uses 100.
            IZTLibBase.getInstance().sendMessage(81, msgTemp);
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, "GAWebActivity:sendPushMessage -- exception " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void webviewConnectImmediately(String eventjsonStr) {
        GiantSDKLog.getInstance().i(TAG, "--eventjsonStr" + eventjsonStr);
        try {
            ZTMessage msgTemp = new ZTMessage();
            msgTemp.errcode = 0;

            msgTemp.put("type", "webviewConnect");
            msgTemp.put("msg", eventjsonStr);
            IZTLibBase.getInstance().sendMessage(100, msgTemp);
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, "GAWebActivity:sendPushMessage -- exception " + e.getMessage());
        }
    }

    @Override
    public void finish() {
        try {
            ZTMessage msgTemp = new ZTMessage();
            msgTemp.errcode = 0;

            msgTemp.put("type", "webClose");
            JSONObject msgObj = new JSONObject();
            // functionType comes from the base activity; if building the message fails, the catch
            // logs it and super.finish still runs.
            msgObj.put("webType", super.functionType);
            msgTemp.put("msg", msgObj);
            IZTLibBase.getInstance().sendMessage(81, msgTemp);
        } catch (Exception e) {
            GiantSDKLog.getInstance().i(TAG, "GAWebActivity:sendPushMessage -- exception " + e.getMessage());
        }
        super.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("giant", TAG + ":onNewIntent-" + "onNewIntent");
        try {
            String strResult = intent.getStringExtra("method_value");
            // String.valueOf turns a missing extra into the text null, and JSONObject.quote
            // escapes it into a JavaScript string literal, so quotes or backslashes in the value
            // cannot break the call expression.
            String expression = "javascript:ReciveGaMsg(" + JSONObject.quote(String.valueOf(strResult)) + ")";
            this.webView.evaluateJavascript(expression, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    GiantSDKLog.getInstance().d(TAG, "v=" + value);
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
