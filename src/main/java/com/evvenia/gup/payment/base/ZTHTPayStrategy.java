/*
 * Opens WebPayActivity with page type "2" on each doPay, passing the request unchanged; the
 * inherited hooks stay no-ops.
 */
package com.evvenia.gup.payment.base;

import android.app.Activity;

import com.evvenia.gup.payment.bean.GiantPayReq;

import java.util.Map;

/**
 * Pays in WebPayActivity's ZTHT pay page.
 */
public class ZTHTPayStrategy extends BasePayStrategy {

    public ZTHTPayStrategy(Map<String, String> info, Activity activity) {
        super(info, activity);
    }

    @Override
    public void doPay(GiantPayReq giantPayReq) {
        startWebPay("2", giantPayReq);
    }
}
