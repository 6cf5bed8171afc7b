package com.dorsara.thirdlogin;

import android.os.Handler;

import com.dorsara.thirdlogin.model.GammBaseResp;

/**
 * 返回监听
 *
 */
public interface GammRespListener {

    /**
     * 返回请求的结果
     * @param resp
     */
    void onResp(GammBaseResp resp, Handler handler);

}
