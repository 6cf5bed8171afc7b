package com.evvenia.gup.payment.base;

import android.app.Activity;
import android.content.Intent;

import com.evvenia.gup.payment.bean.GiantPayReq;
import com.evvenia.gup.payment.ui.WebPayActivity;
import com.evvenia.gup.payment.utils.ConstantsUtil;

import java.util.Map;

/**
 * One way of paying. PayPlatformSdk forwards its calls to the current strategy; the ones a
 * strategy does not need do nothing here.
 */
public abstract class BasePayStrategy {
    protected Map<String, String> payMap;
    protected Activity activity;

    public BasePayStrategy(Map<String, String> info, Activity activity) {
        this.payMap = info;
        this.activity = activity;
    }

    public abstract void doPay(GiantPayReq giantPayReq);

    /**
     * Opens WebPayActivity with the page type (ConstantsUtil.GIANT_PAY_TYPE) and the request.
     */
    protected void startWebPay(String type, GiantPayReq giantPayReq) {
        Intent intent = new Intent(activity, WebPayActivity.class);
        intent.putExtra(ConstantsUtil.GIANT_PAY_TYPE, type);
        intent.putExtra(ConstantsUtil.GIANT_PAY_REQ, giantPayReq);
        activity.startActivity(intent);
    }

    public void getAlreadyPayList(Map<String, String> info) {
    }

    public void getPaidList(Map<String, String> info) {
    }

    public void makeUp(Map<String, String> info) {
    }

    public void querySkuDetailsAsync(Map<String, String> info) {
    }

    public void onCreate(Activity activity) {
    }

    public void onDestroy() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
