/*
 * Stand-in for the QQ wallet SDK's response base (com.tencent.mobileqq.openpay.data.base.BaseResponse).
 */
package com.tencent.mobileqq.openpay.data.base;

public abstract class BaseResponse {
}
