/*
 * Runs an Alipay native payment for an order string taken from the "alipaystr" entry of the
 * constructor's map. doPay starts a worker thread that Base64-decodes the order and calls the
 * blocking PayTask.payV2. The worker posts the result map to mHandler, which reads the status and
 * passes it to AliPayInterceptor.notifyUI.
 */
package com.evvenia.gup.payment.ali;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.evvenia.gup.payment.base.BasePayStrategy;
import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.bean.PayResult;
import com.quadania.mobileappsdk.log.GiantSDKLog;

import java.util.Map;

public class AliPaySdk  extends BasePayStrategy {
    private static final int SDK_PAY_FLAG = 1;//支付状态码

    private static final int SDK_PAY_EMPTY = 2;

    private String order;

    public AliPaySdk(Map<String, String> info, Activity activity) {
        super(info, activity);
        order = info.get("alipaystr");
    }

    /**
     * Built with no Looper argument, so it runs on the Looper of the thread that constructs this
     * object, and that thread must have one, as a main-thread caller does.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    try {
                        // A cast failure or a malformed result is caught and printed, so no page
                        // status update happens in that case.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        String resultStatus = payResult.getResultStatus();
                        GiantSDKLog.getInstance().d("GiantSdkPayBase","AliPaySdk:mHandler-resultStatus" + resultStatus);
                        AliPayInterceptor.notifyUI(activity.getApplicationContext(),resultStatus);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
            return false;
        }
    });



    @Override
    public void doPay(GiantPayReq giantPayReq) {
        GiantSDKLog.getInstance().i("GiantSdkPayExtend","AliPaySdk:doPay-alipay dopay");
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(new String(Base64.decode(order, Base64.DEFAULT)), true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
