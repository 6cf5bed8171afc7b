/*
 * Stand-in for the QQ wallet SDK's factory (com.tencent.mobileqq.openpay.api.OpenApiFactory). It
 * answers unpaid: the order goes to the wallet app by intent, and a result intent without the
 * paid code (EXTRA_RET_CODE 0) is a cancel (retCode -1).
 */
package com.tencent.mobileqq.openpay.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class OpenApiFactory {
    /** The wallet app (QQ) and the order request; the order's fields go as extras of their names. */
    public static final String WALLET_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_PAY = "com.tencent.mobileqq.openpay.action.PAY";
    /** The wallet's result code in its result intent: 0 paid. */
    public static final String EXTRA_RET_CODE = "retCode";

    public static IOpenApi getInstance(Context context, String appId) {
        return new OpenApi(context);
    }

    private static class OpenApi implements IOpenApi {
        private final Context context;

        OpenApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean execApi(PayApi api) {
            Intent intent = new Intent(ACTION_PAY).setPackage(WALLET_PACKAGE)
                    .putExtra("appId", api.appId)
                    .putExtra("serialNumber", api.serialNumber)
                    .putExtra("callbackScheme", api.callbackScheme)
                    .putExtra("tokenId", api.tokenId)
                    .putExtra("pubAcc", api.pubAcc)
                    .putExtra("pubAccHint", api.pubAccHint)
                    .putExtra("nonce", api.nonce)
                    .putExtra("timeStamp", api.timeStamp)
                    .putExtra("bargainorId", api.bargainorId)
                    .putExtra("sig", api.sig)
                    .putExtra("sigType", api.sigType);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IOpenApiListener listener) {
            PayResponse response = new PayResponse();
            response.retCode = intent.getIntExtra(EXTRA_RET_CODE, -1);
            listener.onOpenResponse(response);
            return true;
        }
    }
}
