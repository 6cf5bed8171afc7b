/*
 * Stand-in for the QQ wallet SDK's API (com.tencent.mobileqq.openpay.api.IOpenApi).
 */
package com.tencent.mobileqq.openpay.api;

import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;

public interface IOpenApi {
    /** Hands the order to the wallet app; false when no app takes it. */
    boolean execApi(PayApi api);

    /** Reads the wallet's result intent and gives the listener its response. */
    boolean handleIntent(Intent intent, IOpenApiListener listener);
}
