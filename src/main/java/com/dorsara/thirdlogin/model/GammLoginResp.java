/*
 * Incoming login response model holding an authorization code and its source. The constructor sets
 * type to the login id, the base class presets errCode and errMsg to success, and toString prints
 * all six fields.
 */
package com.dorsara.thirdlogin.model;

import com.dorsara.thirdlogin.GammOpsEnum;

/**
 * 登录下行模型
 */
public class GammLoginResp extends GammBaseResp {
    public String authCode;
    public String authFrom;

    public GammLoginResp() {
        this.type = GammOpsEnum.LOGIN.id;
    }

    @Override
    public String toString() {
        return "GammLoginResp{" +
                "authCode='" + authCode + "'" +
                ",authFrom='" + authFrom + "'" +
                ",errCode='" + errCode + "'" +
                ",errMsg='" + errMsg + "'" +
                ",type='" + type + "'" +
                ",state='" + state + "'" +
                "}";
    }
}
