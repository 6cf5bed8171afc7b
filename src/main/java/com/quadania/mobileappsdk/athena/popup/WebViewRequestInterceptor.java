package com.quadania.mobileappsdk.athena.popup;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * Answers a WebView's request itself, or returns null to let the WebView load it.
 */
public interface WebViewRequestInterceptor {

    WebResourceResponse interceptRequest(WebView view, WebResourceRequest request);

    WebResourceResponse interceptRequest(WebView view, String url);
}
