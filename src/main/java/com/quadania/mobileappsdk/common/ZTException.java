package com.quadania.mobileappsdk.common;

import android.text.TextUtils;

/**
 * Texts for failed requests, shown to the user.
 */
public class ZTException {
    /** A success answer whose body is no JSON object or array. */
    public static final String SuccessJSONException = "服务器返回数据格式错误";
    /** An answer that could not be parsed. */
    public static final String JSONException = "数据解析异常";

    public static String getExceptionStr() {
        return "服务异常，请稍后重试";
    }

    /**
     * The server's own detail when it gave one, else the generic text with the status code.
     */
    public static String ServerFail(String detail, int code) {
        if (!TextUtils.isEmpty(detail)) {
            return detail;
        }
        return getExceptionStr() + "(" + code + ")";
    }
}
