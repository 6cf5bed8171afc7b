/*
 * Common response fields, which report success (errCode "0") until a subclass or caller overwrites
 * them.
 */
package com.dorsara.thirdlogin.model;

public abstract class GammBaseResp {
    public String errCode = "0";
    public String errMsg = "success";
    public int type;
    public String state;
}
