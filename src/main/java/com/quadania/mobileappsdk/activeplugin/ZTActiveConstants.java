package com.quadania.mobileappsdk.activeplugin;

/**
 * Activation server addresses and the fixed toast texts of ZTActive.
 */
public class ZTActiveConstants {

    // activate with a code
    public static final String activeURI = "https://plugin.sdk.example/v1/active/do";
    // whether the user still needs activating
    public static final String NEEDACTIVEURI = "https://plugin.sdk.example/v1/active/need";

    // the server's answer cannot be read
    public static final String SuccessJSONException = "数据解析异常(10002)";
    // a failed request came back empty
    public static final String FailContentNull = "网络请求失败(10003)";
    // the failure text could not be made
    public static final String getToastInfoException = "请求异常(10004)";
}
