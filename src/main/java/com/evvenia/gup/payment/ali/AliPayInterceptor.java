/*
 * Maps Alipay result codes to page status values, and gives Alipay's H5 payment interception a
 * callback that reports the result and sends the WebView on to the return URL. The native payment
 * path and the web interception path both use notifyUI, so each outcome reaches
 * PayPlatformSdk.updatePageStatus the same way.
 */
package com.evvenia.gup.payment.ali;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.base.BaseWeb;

public class AliPayInterceptor {
	/**
	 * 支付宝支付业务结果码
	 */
	private static final String SUCCESS_9000 = "9000";
	private static final String FAIL_5000 = "5000";
	private static final String FAIL_6001 = "6001";
	private static final String CHECK_8000 = "8000";

	/**
	 * Code 9000 gives 10, 8000 gives 60, 6001 gives 50, and 5000 or any other code, including
	 * null, gives 20. Only 5000 also shows a short toast, and any failure while showing it is
	 * ignored.
	 */
	public static void notifyUI(Context context, String resultStatus) {
		if (TextUtils.equals(resultStatus, SUCCESS_9000)) {
			PayPlatformSdk.getInstance().updatePageStatus(null, 10);
		} else {
			if (TextUtils.equals(resultStatus, FAIL_5000)) {
				PayPlatformSdk.getInstance().updatePageStatus(null,
						20);
				try {
					Toast.makeText(context, "点击太快，请休息一下", Toast.LENGTH_SHORT).show();
				} catch (Throwable th) {
				}
			} else if (TextUtils.equals(resultStatus, CHECK_8000)) {
				PayPlatformSdk.getInstance().updatePageStatus(null,
						60);
			} else if (TextUtils.equals(resultStatus, FAIL_6001)) {
				PayPlatformSdk.getInstance().updatePageStatus(null,
						50);
			} else {
				PayPlatformSdk.getInstance().updatePageStatus(null,
						20);
			}
		}
	}

	public static boolean payInterceptorWithUrl(final BaseWeb baseWeb,
			final WebView view, final String url) {
		final PayTask task = new PayTask(baseWeb.getActivity());
		boolean isIntercepted = task.payInterceptorWithUrl(url, true,
				new H5PayCallback() {
					@Override
					public void onPayResult(final H5PayResultModel result) {
						// 支付结果返回
						final String returnUrl = result.getReturnUrl();
						String resultCode = result.getResultCode();
						AliPayInterceptor.notifyUI(baseWeb.getContext()
								.getApplicationContext(), resultCode);
						if (!TextUtils.isEmpty(returnUrl)) {
							// loadUrl is posted to the UI thread because WebView calls must run
							// there, whichever thread delivers this result.
							baseWeb.getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									view.loadUrl(returnUrl);
								}
							});
						}
					}
				});
		return isIntercepted;
	}

}
