package com.evvenia.gup.payment.base;

/**
 * Base of the pay responses handed to IPayCallback.
 */
public class BasePayResq {
    private String order3rd;
    private String exceptionMsg;

    public void setOrder3rd(String order3rd) {
        this.order3rd = order3rd;
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }
}
