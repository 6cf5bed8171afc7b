package com.evvenia.gup.payment.utils;

public class ConstantsUtil {
    /**
     * QQ wallet app id of the current order, set by QQPaySdk.doPay and read by CallbackActivity.
     */
    public static String QQ_APPID = "";

    /**
     * Intent extra (int) with the page status WebPayActivity passes to the page.
     */
    public static final String GIANT_PAY_STATUS = "giant_pay_status";

    /**
     * Intent extra (String) picking WebPayActivity's page: "0" default, "1" oversea, "2" ZTHT.
     */
    public static final String GIANT_PAY_TYPE = "giant_pay_type";

    /**
     * Intent extra (GiantPayReq) with the request the page is opened for.
     */
    public static final String GIANT_PAY_REQ = "giant_pay_req";
}
