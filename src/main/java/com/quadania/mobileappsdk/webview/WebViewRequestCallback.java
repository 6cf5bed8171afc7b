package com.quadania.mobileappsdk.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * What a web client reports to the page's owner.
 */
public interface WebViewRequestCallback {

    void onReceivedErrorCallBack(WebView view, int errorCode, String description, String failingUrl);

    void shouldOverrideUrlLoadingCallBack(WebView view, String url);

    void onPageStartedCallBack(WebView view, String url, Bitmap favicon);

    void onPageFinishedCallBack(WebView view, String url);

    void shouldInterceptRequest(WebView view, String url);

    /** The page is to be closed. */
    void closePage();
}
