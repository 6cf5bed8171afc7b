/*
 * Shows a web page for binding an identity card and passes the page's success result to another
 * process over AIDL. otherInit reads the account and token from the Intent extras, exposes the
 * bridge to JavaScript as bindIdcard, binds MainProAidlService and builds the page URL. When the
 * page calls succ, its JSON is sent to the bound interface as action bandIdcardSucc; close
 * finishes the activity. A success that arrives while the service is not connected is only logged.
 */
package com.dorsara.thirdlogin.api;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.dorsara.thirdlogin.aidl.MainProAidlService;
import com.dorsara.thirdlogin.interf.IZTLibWebJs;
import com.dorsara.thirdlogin.req.ZTURLConstans;
import com.quadania.mobileappsdk.aidl.IWebAidlCallback;
import com.quadania.mobileappsdk.aidl.IWebAidlInterface;
import com.quadania.mobileappsdk.webview.ZTBaseWebActivity;

/**
 * 绑定身份证网页，认证结果通过AIDL协议交给主进程处理
 */

public class ZTInterworkWebActivity extends ZTBaseWebActivity {
	private final static String TAG = "ZTInterworkWebActivity";
	private String account;
	private String dbtoken;
	protected IWebAidlInterface webAidlInterface;

	/**
	 * 网页js回调：关闭页面，或把认证成功信息桥接给主进程处理
	 */
	private ZTGiantJsObject mGiantJsObject = new ZTGiantJsObject(new IZTLibWebJs() {
		@Override
		public void close() {
			finish();
		}

		@Override
		public void succ(String json) {
			Log.e(TAG, "bandIdcardSucc received");
			handleWebAction(1, "bandIdcardSucc", json);
		}
	});

	/**
	 * AIDL交互，把认证成功信息 交付给主进程的MainProAidlInterface 处理
	 *
	 * @param actionID
	 * @param actionName
	 * @param data
	 */
	private void handleWebAction(int actionID, String actionName, String data) {
		try {
			// The interface is set only in onServiceConnected, which runs asynchronously after
			// bindService, so it can still be null here.
			if (webAidlInterface == null) {
				Log.e(TAG, "handleWebAction: webAidlInterface Is Null");
				return;
			}
			webAidlInterface.handleWebAction(actionID, actionName, data, new IWebAidlCallback.Stub() {
				@Override
				public void onResult(int status, String action, String result) {
					if ("bandIdcardSucc".equals(actionName)) {
						Log.e(TAG, "onResult:  succ");
					}
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void otherInit() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			account = bundle.getString(ZTURLConstans.BundleKey.ACCOUNT);
			dbtoken = bundle.getString(ZTURLConstans.BundleKey.DBTOKEN);
		}
		webView.addJavascriptInterface(mGiantJsObject, "bindIdcard");
		// 绑定主进程的服务，拿到 MainProAidlInterface
		bindService(new Intent(this, MainProAidlService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Wraps the binder in a proxy so that calls cross into the service's process.
				webAidlInterface = IWebAidlInterface.Stub.asInterface(service);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				webAidlInterface = null;
			}
		}, BIND_AUTO_CREATE);
		// Uri.encode escapes the account and token so that characters such as & or spaces cannot
		// break the query string.
		loadUrl = String.format("https://account.example/plugin/account/bind-idcard-page?account=%s&dbatoken=%s&rtype=app",
				Uri.encode(account), Uri.encode(dbtoken));
	}
}
