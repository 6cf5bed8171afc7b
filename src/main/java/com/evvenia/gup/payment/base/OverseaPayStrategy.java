/*
 * Opens WebPayActivity with page type "1" on each doPay, passing the request as an intent extra;
 * payMap is not read.
 */
package com.evvenia.gup.payment.base;

import android.app.Activity;

import com.evvenia.gup.payment.bean.GiantPayReq;

import java.util.Map;

/**
 * Pays in WebPayActivity's oversea pay page.
 */
public class OverseaPayStrategy extends BasePayStrategy {

    public OverseaPayStrategy(Map<String, String> info, Activity activity) {
        super(info, activity);
    }

    @Override
    public void doPay(GiantPayReq giantPayReq) {
        startWebPay("1", giantPayReq);
    }
}
