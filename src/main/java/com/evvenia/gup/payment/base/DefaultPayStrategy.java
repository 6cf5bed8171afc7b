package com.evvenia.gup.payment.base;

import android.app.Activity;

import com.evvenia.gup.payment.bean.GiantPayReq;

import java.util.Map;

/**
 * Pays in WebPayActivity's default page: https://pay-sdk.example/app with the request's query.
 */
public class DefaultPayStrategy extends BasePayStrategy {

    public DefaultPayStrategy(Map<String, String> info, Activity activity) {
        super(info, activity);
    }

    @Override
    public void doPay(GiantPayReq giantPayReq) {
        startWebPay("0", giantPayReq);
    }
}
