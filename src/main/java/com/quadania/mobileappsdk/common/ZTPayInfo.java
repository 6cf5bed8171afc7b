/*
 * Mutable order data: the game fills it, payQuadaNia keeps it as the static pay info, and readers
 * fetch it through getPayInfo.
 */
package com.quadania.mobileappsdk.common;

import org.json.JSONObject;

/**
 * The order the game passes to IZTLibBase.payQuadaNia.
 */
public class ZTPayInfo {
    private String productId;
    private String productName;
    /**
     * May be left empty; convertPayParams then fills it with the game id given to initQuadaNia.
     */
    private String gameId;
    private String orderId;
    /**
     * Extra order data as JSON, null unless set.
     */
    private JSONObject jsonExtra;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public JSONObject getJsonExtra() {
        return jsonExtra;
    }

    public void setJsonExtra(JSONObject jsonExtra) {
        this.jsonExtra = jsonExtra;
    }
}
