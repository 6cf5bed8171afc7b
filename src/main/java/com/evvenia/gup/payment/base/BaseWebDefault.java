package com.evvenia.gup.payment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evvenia.gup.payment.ali.AliPayInterceptor;
import com.evvenia.gup.payment.ali.AliPaySdk;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.qq.QQPaySdk;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay page of WebPayActivity. Alipay H5 pay URLs go to AliPayInterceptor; the page reaches the
 * app through the JS bridge "giantpay": pay(type, order) and payResult(content, status).
 */
public class BaseWebDefault extends Fragment implements BaseWeb {
    private static final String KEY_URL = "url";
    private static final String ALIPAY_H5_PAY = "https://mclient.alipay.com/cashier/mobilepay.htm";

    private WebView mWebView;

    public static BaseWebDefault create(String url) {
        BaseWebDefault fragment = new BaseWebDefault();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new WebView(getActivity());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return url.startsWith(ALIPAY_H5_PAY)
                        && AliPayInterceptor.payInterceptorWithUrl(BaseWebDefault.this, view, url);
            }
        });
        mWebView.addJavascriptInterface(new PayBridge(), "giantpay");
        mWebView.loadUrl(getArguments().getString(KEY_URL));
        return mWebView;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * The page's way into the app. Calls arrive on the WebView's bridge thread and run on the UI
     * thread.
     */
    private class PayBridge {

        /**
         * Starts the app pay for the page's order: type "alipaystr" (Alipay) or "qqstr" (QQ wallet),
         * order the Base64 order string. The result comes back to the page as bridgeRedirect.
         */
        @JavascriptInterface
        public void pay(final String type, String order) {
            final Map<String, String> info = new HashMap<>();
            info.put(type, order);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("alipaystr".equals(type)) {
                        new AliPaySdk(info, getActivity()).doPay(null);
                    } else if ("qqstr".equals(type)) {
                        new QQPaySdk(info, getActivity()).doPay(null);
                    }
                }
            });
        }

        /**
         * Ends the payment with the page's status (10, 50, 60...), reported to the caller.
         */
        @JavascriptInterface
        public void payResult(final String content, final int status) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PayPlatformSdk.getInstance().callback(content, status);
                }
            });
        }
    }
}
