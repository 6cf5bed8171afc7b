/*
 * Common request fields: operation type id, state string and authorization source.
 */
package com.dorsara.thirdlogin.model;

public abstract class GammBaseReq {
    public int type;
    public String state;
    public String authFrom;
}
