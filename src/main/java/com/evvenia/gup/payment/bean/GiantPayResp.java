package com.evvenia.gup.payment.bean;

import com.evvenia.gup.payment.base.BasePayResq;

/**
 * The response PayPlatformSdk.callback hands to the caller.
 */
public class GiantPayResp extends BasePayResq {
}
