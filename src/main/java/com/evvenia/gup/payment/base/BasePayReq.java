package com.evvenia.gup.payment.base;

import java.io.Serializable;

/**
 * Base of the pay requests. Serializable so a strategy can hand the request to WebPayActivity in
 * its intent.
 */
public class BasePayReq implements Serializable {
    protected String order3rd;

    public String getOrder3rd() {
        return order3rd;
    }

    public void setOrder3rd(String order3rd) {
        this.order3rd = order3rd;
    }
}
