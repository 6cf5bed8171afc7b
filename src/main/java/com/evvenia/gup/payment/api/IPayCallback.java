package com.evvenia.gup.payment.api;

import com.evvenia.gup.payment.base.BasePayResq;

/**
 * Receives the outcome of PayPlatformSdk.pay: the page status (10, 50, 60...) and the response.
 */
public interface IPayCallback {
    void onPayResp(int state, BasePayResq basePayResq);
}
