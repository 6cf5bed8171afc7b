/*
 * Holds a generic voice plugin result: a top-level resultCode plus a nested object with an info
 * string and an int result.
 */
package com.quadania.mobileappsdk.voiceplugin.api.bean;

public class CommonReturnBean {
    public int resultCode;
    public CommonReturnResultDataBean resultData;

    public static class CommonReturnResultDataBean {
        public String info;
        public int result;
    }

    public CommonReturnBean() {
    }

    /**
     * Builds the outer and nested objects in one call, so resultData is never null; info is stored
     * as given, null included.
     */
    public static CommonReturnBean create(int resultCode, String info, int result) {
        CommonReturnBean commonReturnBean = new CommonReturnBean();
        commonReturnBean.resultCode = resultCode;
        CommonReturnResultDataBean commonReturnResultDataBean = new CommonReturnResultDataBean();
        commonReturnBean.resultData = commonReturnResultDataBean;
        commonReturnResultDataBean.info = info;
        commonReturnResultDataBean.result = result;
        return commonReturnBean;
    }
}
