/*
 * Outgoing login request model. Its constructor fixes type to GammOpsEnum.LOGIN.id, so callers
 * fill only state, authFrom and packageName, and toString lists every field for logging.
 */
package com.dorsara.thirdlogin.model;

import com.dorsara.thirdlogin.GammOpsEnum;

/**
 * 登录上行模型
 */
public class GammLoginReq extends GammBaseReq {
    public String packageName;

    public GammLoginReq() {
        this.type = GammOpsEnum.LOGIN.id;
    }

    @Override
    public String toString() {
        return "GammLoginReq{" +
                "type='" + type + "'" +
                "state='" + state + "'" +
                "authFrom='" + authFrom + "'" +
                "packageName='" + packageName + "'" +
                "}";
    }
}
