/*
 * Hosts one WebView as the whole content view and serves as its own WebViewRequestCallback,
 * building a DefaultWebViewClient from this activity and loadUrl; closePage, the callback for
 * closing, finishes the activity. The back key goes first to the page's history, then to the
 * client's onBackKeyDown, and only then to the Activity's own handling.
 */
package com.quadania.mobileappsdk.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

/**
 * A full-screen web page: loads the intent's LOAD_URL after otherInit(), where subclasses add
 * their JS objects or change loadUrl.
 */
public class ZTBaseWebActivity extends Activity implements WebViewRequestCallback {

    // intent extras
    public static final String LOAD_URL = "loadUrl";
    public static final String FUNCTION_TYPE = "functionType";

    protected WebView webView;
    protected String loadUrl;
    protected String functionType;
    protected BaseWebViewClient webViewClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either extra may be absent, which leaves its field null.
        loadUrl = getIntent().getStringExtra(LOAD_URL);
        functionType = getIntent().getStringExtra(FUNCTION_TYPE);
        webView = new WebView(this);
        // JavaScript is switched on for every page this activity loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webViewClient = new DefaultWebViewClient(this, this, loadUrl);
        webView.setWebViewClient(webViewClient);
        setContentView(webView);
        // Runs after the view and client are set up and before loading, so a subclass can add JS
        // interfaces or rewrite loadUrl and have the change take effect.
        otherInit();
        // Reads the field rather than the extra, which is why changes made in otherInit are used.
        webView.loadUrl(loadUrl);
    }

    public void otherInit() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                // Consumes the key, so the activity stays open while there is page history to go
                // back through.
                return true;
            }
            if (webViewClient.onBackKeyDown()) {
                return true;
            }
        }
        // Other keys, and back when nothing handled it, fall through to the Activity's default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void closePage() {
        finish();
    }

    // the other callbacks are for subclasses that want them

    @Override
    public void onReceivedErrorCallBack(WebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void shouldOverrideUrlLoadingCallBack(WebView view, String url) {
    }

    @Override
    public void onPageStartedCallBack(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinishedCallBack(WebView view, String url) {
    }

    @Override
    public void shouldInterceptRequest(WebView view, String url) {
    }
}
