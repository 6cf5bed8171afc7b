package com.quadania.mobileappsdk.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadania.mobileappsdk.athena.popup.WebViewCacheInterceptor;

public class BaseWebViewClient extends WebViewClient {

    protected WebViewRequestCallback requestCallback;
    // the page first loaded with this client
    protected String url;

    public BaseWebViewClient(WebViewRequestCallback requestCallback, String url) {
        this.requestCallback = requestCallback;
        this.url = url;
    }

    /**
     * Back key with no page left to go back to; true when the client has handled it.
     */
    public boolean onBackKeyDown() {
        return false;
    }

    /**
     * The page is being closed; the base client holds nothing to let go.
     */
    public void closeWeb() {
    }

    // files the Athena activities cached are served from the cache
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = WebViewCacheInterceptor.getInstance().interceptRequest(view, request);
        return response != null ? response : super.shouldInterceptRequest(view, request);
    }
}
