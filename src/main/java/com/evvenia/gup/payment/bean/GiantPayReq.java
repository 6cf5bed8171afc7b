/*
 * Holds the string fields of one payment request, filled either all at once through the
 * eleven-argument constructor or field by field through setters, and read back through getters.
 * The order id is kept in order3rd, a field inherited from BasePayReq, not in a field of this
 * class. getViewType/setViewType and getViewtype/setViewtype are two spellings over the single
 * viewType field, and getAppid/setAppid work on appId.
 */
package com.evvenia.gup.payment.bean;

import com.evvenia.gup.payment.base.BasePayReq;


public class GiantPayReq extends BasePayReq {
    private String appId;

    private String uid;
    private String productId;
    private String pid;
    private String timestamp;
    private String key;
    private String notify;
    private String viewType;
    private String fee;
    private String version;

    private String sign;
    private String productName;
    private String subject;
    private String paypeople;

    public GiantPayReq() {
    }

    /**
     * Argument order differs from field order: serverNotify goes to notify, userId to uid and
     * orderId to the inherited order3rd. productId, productName, subject and paypeople are not set
     * here and stay null until their setters run.
     */
    public GiantPayReq(final String appid, final String pid, final String timeStamp, final String key,
                       final String serverNotify, final String userId, final String fee, final String orderId, final String viewType,
                       final String version, final String sign) {
        this.appId = appid;
        this.pid = pid;
        this.timestamp = timeStamp;
        this.notify = serverNotify;
        this.uid = userId;
        this.fee = fee;
        this.order3rd = orderId;
        this.viewType = viewType;
        this.version = version;
        this.key = key;
        this.sign = sign;
    }

    public String getAppid() {
        return appId;
    }

    public String getFee() {
        return fee;
    }

    public String getKey() {
        return key;
    }

    public String getNotify() {
        return notify;
    }

    public String getPaypeople() {
        return paypeople;
    }

    public String getPid() {
        return pid;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getSign() {
        return sign;
    }

    public String getSubject() {
        return subject;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUid() {
        return uid;
    }

    public String getVersion() {
        return version;
    }

    public String getViewType() {
        return viewType;
    }

    /**
     * Reads the same field as getViewType, so either spelling returns what either setter last
     * wrote.
     */
    public String getViewtype() {
        return viewType;
    }

    public void setAppid(String appid) {
        this.appId = appid;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public void setPaypeople(String paypeople) {
        this.paypeople = paypeople;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    /**
     * Writes the same viewType field as setViewType; whichever of the two is called last wins.
     */
    public void setViewtype(String viewtype) {
        this.viewType = viewtype;
    }
}
