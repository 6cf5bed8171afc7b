package com.dorsara.thirdlogin;

import android.content.Intent;
import android.os.Handler;

import com.dorsara.thirdlogin.model.GammBaseReq;

/**
 * 提供操作入口
 *
 */
public interface GammSDKApi {

    /**
     * 调起gamm app客户端请求操作
     *
     * @param baseReq
     */
    void gammSendReq(GammBaseReq baseReq, Handler handler);

    /**
     * 设置是否开启debug
     *
     * @param enabled
     */
    void setGammDebug(boolean enabled);

    /**
     * 判断是否安装了gamm
     *
     * @return
     */
    boolean isGammInstalled(GammBaseReq baseReq);

    /**
     * sdk版本
     *
     * @return
     */
    String gammVersion();

    /**
     * gamm的回调结果
     *
     * @param intent
     * @param respListener
     */
    void handleIntent(Intent intent, GammRespListener respListener);
}
