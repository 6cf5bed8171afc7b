/*
 * Operation types; LOGIN's id 1000 is compared against request and callback types.
 */
package com.dorsara.thirdlogin;

/**
 * 请求的操作类型
 */
public enum GammOpsEnum {

    /**
     * 登录
     */
    LOGIN(1000);

    public int id;

    GammOpsEnum(int id) {
        this.id = id;
    }
}
