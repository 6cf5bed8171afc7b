/*
 * Receives actions sent from another process through the AIDL stub and acts on only one of them.
 * For the action name bandIdcardSucc, the data string is handed to ZTApiImpl's dbToken. Every
 * other action, and the callback, are ignored.
 */
package com.dorsara.thirdlogin.aidl;

import android.content.Context;
import android.util.Log;

import com.dorsara.thirdlogin.req.ZTApiImpl;
import com.quadania.mobileappsdk.aidl.IWebAidlCallback;
import com.quadania.mobileappsdk.aidl.IWebAidlInterface;

/**
 * 主要处理AIDL 跨进程的处理
 */
public class MainProAidlInterface extends IWebAidlInterface.Stub {

	private final static String TAG = "MainProAidlInterface";
	private Context mContext;

	public MainProAidlInterface(Context context) {
		mContext = context;
		Log.e(TAG, "MainProAidlInterface: content ");
	}

	/**
	 * 处理协议
	 */
	private void handleRemoteAction(int actionID, String actionName, String data, IWebAidlCallback iWebAidlCallback) {
		//如果是实名制通知
		if ("bandIdcardSucc".equals(actionName)) {
			Log.d(TAG, "handleRemoteAction Data received");
			ZTApiImpl.getInstance().dbToken(data);
			return;
		}

	}

	@Override
	public void handleWebAction(int actionID, String actionName, String data, IWebAidlCallback iWebAidlCallback) {
		try {
			// Any Throwable from handling is printed and swallowed, so no error is passed back to
			// the calling process.
			handleRemoteAction(actionID, actionName, data, iWebAidlCallback);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
