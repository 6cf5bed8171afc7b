/*
 * Stand-in for the QQ wallet SDK's pay response (com.tencent.mobileqq.openpay.data.pay.PayResponse).
 */
package com.tencent.mobileqq.openpay.data.pay;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

public class PayResponse extends BaseResponse {
    /** 0 paid; -1 cancelled. */
    public int retCode = -1;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
