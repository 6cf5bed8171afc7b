/*
 * Starts a QQ wallet payment from an order string found in payMap under "qqstr". The string is
 * Base64-decoded, parsed into key/value pairs, copied into a PayApi and executed through the QQ
 * open API. The result comes back to CallbackActivity, which reads the static
 * ConstantsUtil.QQ_APPID set here.
 */
package com.evvenia.gup.payment.qq;

import android.app.Activity;
import android.util.Base64;

import com.evvenia.gup.payment.base.BasePayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.utils.ParseOrderUtils;

import java.util.Map;

public class QQPaySdk extends BasePayStrategy {

	private String order;

	public QQPaySdk(Map<String, String> args, Activity activity) {
		super(args, activity);
	}

	@Override
	public void doPay(GiantPayReq req) {
		GiantSDKLog.getInstance().i("GiantSdkPayExtend", "QQPaySdk:doPay-qq dopay");
		
		order = payMap.get("qqstr");

		Map<String, String> params = ParseOrderUtils.parse(new String(Base64.decode(order, Base64.DEFAULT)));
		
    	// Stored in a shared static so CallbackActivity can build its API handle with the same app
    	// id.
    	ConstantsUtil.QQ_APPID = params.get("appId");

		IOpenApi api =	OpenApiFactory.getInstance(activity, ConstantsUtil.QQ_APPID);
		PayApi payApi = new PayApi();
		payApi.appId = ConstantsUtil.QQ_APPID;
		payApi.serialNumber = params.get("serialNumber") == null ? "1" : params.get("serialNumber");
		payApi.callbackScheme = params.get("callbackScheme");
		payApi.tokenId = params.get("tokenId");
		payApi.pubAcc = params.get("pubAcc");
		payApi.pubAccHint = params.get("pubAccHint") == null ? "" : params.get("pubAccHint");
		payApi.nonce = params.get("nonce");
		// A missing or non-numeric timestamp makes Integer.valueOf throw, and the exception
		// propagates out of doPay.
		payApi.timeStamp = Integer.valueOf(params.get("timestamp"));
		payApi.bargainorId = params.get("bargainorId");
		payApi.sig = params.get("sign");
		payApi.sigType = params.get("sigType");
		// When checkParams returns false nothing is executed and no status is reported.
		if (payApi.checkParams()) {
			api.execApi(payApi);
		}
	}
}
