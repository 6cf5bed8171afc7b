/*
 * Forwards WebView page events to an optional WebViewRequestCallback and decides which URLs the
 * WebView loads itself. Every forwarding step checks the callback for null, so the client also
 * works without one. Links with http or https schemes load inside the WebView; other schemes are
 * handed to Android as intents through the hosting Activity and are never loaded in the page. The
 * back key runs closeWeb before the callback's closePage, and SSL errors raise a dialog whose
 * texts are string resources looked up by name.
 */
package com.quadania.mobileappsdk.webview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.utils.SchemeUtil;

public class DefaultWebViewClient extends
        BaseWebViewClient {

    // webview 上下文
    private Context context;
    private boolean authed = false;

    /**
     * The context is used for resource lookups, scheme checks and dialogs, and must be an Activity
     * for non-web links to be launched.
     */
    public DefaultWebViewClient(WebViewRequestCallback requestCallback, Context context, String url) {
        super(requestCallback, url);
        this.context = context;
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode,
                                String description, String failingUrl) {
        super.onReceivedError(webView, errorCode, description, failingUrl);
        // In this older callback form, only host lookup, connection and timeout failures reach the
        // callback; other error codes go only to the base class.
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP
                || errorCode == WebViewClient.ERROR_CONNECT
                || errorCode == WebViewClient.ERROR_TIMEOUT) {
            if (this.requestCallback != null) {
                this.requestCallback.onReceivedErrorCallBack(webView, errorCode, description, failingUrl);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (this.requestCallback != null) {
            this.requestCallback.shouldOverrideUrlLoadingCallBack(view, url);
        }
        // The callback hears about every URL, including ones the WebView then loads itself.
        return this.needOverLoad(view, url);
    }


    private void handleRedirectUrl(final String url) {
    }

    // if use shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    // only can run in Android Version >= 7.0
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view,
                                            WebResourceRequest request) {
        if (this.requestCallback != null) {
            this.requestCallback.shouldOverrideUrlLoadingCallBack(view, request.getUrl().toString());
        }
        return this.needOverLoad(view, request.getUrl().toString());
    }

    private boolean needOverLoad(WebView view, String url) {
        if (url.startsWith("http:")
                || url.startsWith("https:")) {
            return false;
        } else {
            if (SchemeUtil.isValidForScheme(this.context, url)) {
                // 有可能启动本地activity  evvenia://com.quadania.helloworld
                try {
                    // Adding BROWSABLE and clearing the component limit the parsed intent to apps
                    // that accept links from a browser, instead of letting the URL name an exact
                    // component.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    ((Activity) this.context).startActivityIfNeeded(intent, -1);
                    return true;
                } catch (Throwable throwable) {
                    // A malformed intent URI, or a context that is not an Activity, ends here and
                    // falls through to return true.
                    throwable.printStackTrace();
                }
            }
            return true;
        }
    }


    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        if (this.requestCallback != null) {
            this.requestCallback.onPageStartedCallBack(webView, url, favicon);
        }
        super.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if (this.requestCallback != null) {
            this.requestCallback.onPageFinishedCallBack(webView, url);
        }
        super.onPageFinished(webView, url);
    }

    @Override
    public boolean onBackKeyDown() {
        // The base client's closeWeb runs first, then the callback closes its page; the key is
        // always reported as handled.
        this.closeWeb();
        if (this.requestCallback != null) {
            this.requestCallback.closePage();
        }
        return true;
    }

    @Override
    public void closeWeb() {
        super.closeWeb();
    }

    @Override
    public void onReceivedSslError(WebView webView, final SslErrorHandler handler, SslError error) {
        // The message and button labels are string resources looked up by name; any failure, such
        // as a missing resource or a context that cannot show a dialog, is swallowed and no dialog
        // appears.
        try {
            //提示用户的对话框
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            builder.setMessage(this.context.getString(ResourceUtil.getStringId(this.context, "evvenia_base_webview_ssl_error")));
            builder.setPositiveButton(this.context.getString(ResourceUtil.getStringId(this.context, "evvenia_base_webview_alert_continue")), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //证书不可信，不继续加载
                    handler.cancel();
                }
            });
            builder.setNegativeButton(this.context.getString(ResourceUtil.getStringId(this.context, "evvenia_base_webview_data_cancel")), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //取消访问
                    handler.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Throwable throwable) {
        /*以防万一*/
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);

        // Failures of subresources such as images or scripts are ignored here; only main-frame
        // errors reach the callback, whatever their code.
        if (request.isForMainFrame()) {
            if (this.requestCallback != null) {
                this.requestCallback.onReceivedErrorCallBack(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
            }
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (this.requestCallback != null) {
            // Each request URL is reported to the callback, but the response always comes from the
            // base class, so the callback cannot replace it. WebView calls this off the main
            // thread, so the callback must tolerate that.
            this.requestCallback.shouldInterceptRequest(view, request.getUrl().toString());
        }
        return super.shouldInterceptRequest(view, request);
    }


}
