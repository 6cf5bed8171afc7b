/*
 * Receives the QQ payment result: the activity is opened with the result intent, hands it to the
 * QQ open API, and in onOpenResponse turns the response into a message and status code for
 * PayPlatformSdk.updatePageStatus. The API handle is built from ConstantsUtil.QQ_APPID, which
 * QQPaySdk assigns before starting the payment, so that value must be set before this activity is
 * launched.
 */
package com.evvenia.gup.payment.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvenia.gup.payment.api.PayPlatformSdk;
import com.evvenia.gup.payment.utils.ConstantsUtil;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;
import com.quadania.mobileappsdk.log.GiantSDKLog;

public class CallbackActivity extends Activity implements IOpenApiListener {

    IOpenApi openApi;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "CallbackActivity:onCreate");
        try {
            Intent intent = getIntent();
            openApi = OpenApiFactory.getInstance(this, ConstantsUtil.QQ_APPID);
            openApi.handleIntent(intent, this);
        } catch (Throwable e) {
            // Any failure while handling the intent just closes the activity, and no status is
            // reported in that case.
            finish();
        }
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        GiantSDKLog.getInstance().d("GiantSdkPayBase", "CallbackActivity:onNewIntent");
        try {
            // Replaces the stored intent so that later getIntent calls see this result rather than
            // the one from onCreate.
            setIntent(intent);
            openApi = OpenApiFactory.getInstance(this, ConstantsUtil.QQ_APPID);
            openApi.handleIntent(intent, this);
        } catch (Throwable e) {
            finish();
        }
    }

    @Override
    public void onOpenResponse(BaseResponse response) {
        GiantSDKLog.getInstance().d("GiantSdkPayBase", "CallbackActivity:onOpenResponse");
        // finish only schedules the close, so the status reporting below still runs.
        finish();

        if (response == null) {
            PayPlatformSdk.getInstance().updatePageStatus("支付失败(01)", 20);
            return;
        }

        if (response instanceof PayResponse) {
            PayResponse payResponse = (PayResponse) response;
            if (payResponse.isSuccess()) {
                PayPlatformSdk.getInstance().updatePageStatus("支付成功", 10);
            } else {
                // A retCode of -1 is reported with status 50. Any other failure gets status 20
                // with the code appended to the message, so retCode 3 gives the failure text
                // followed by 3.
                if (payResponse.retCode == -1) {
                    PayPlatformSdk.getInstance().updatePageStatus("支付失败", 50);
                } else {
                    PayPlatformSdk.getInstance().updatePageStatus("支付失败" + payResponse.retCode, 20);
                }
            }
            return;
        }
        PayPlatformSdk.getInstance().updatePageStatus("支付失败(02)", 20);

    }
}
