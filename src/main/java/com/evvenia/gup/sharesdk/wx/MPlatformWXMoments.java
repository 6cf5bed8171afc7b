/*
 * Shares to the timeline scene through the BaseWXPlatform flow. doShare stores the callback, sets
 * the static action type and the callback type, then passes the parameters to shareInner, while
 * getShareType supplies SendMessageToWX.Req.WXSceneTimeline to the base class. Login only records
 * the callback.
 */
package com.evvenia.gup.sharesdk.wx;

import android.app.Activity;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

/**
 * 分享到微信朋友圈
 */
public class MPlatformWXMoments extends BaseWXPlatform {
    public static String NAME = "MPlatformWXMoments";

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public MPlatform getPlatformType() {
        return this;
    }

    @Override
    int getShareType() {
        return SendMessageToWX.Req.WXSceneTimeline;
    }

    /**
     * moments :0
     */
    @Override
    public int getPlatformId() {
        return 0;
    }

    @Override
    public void doLogin(Activity activity, MShareSDKCallback callback) {
        // Only the callback is stored; no login request is sent.
        this.setMarsCallback(callback);
    }

    @Override
    public void doShare(Activity activity, GAShareParams shareParams, int type, MShareSDKCallback callback) {
        this.setMarsCallback(callback);
        // 传入朋友圈分享分享类型
        MPlatform.actionType = 6;
        mCallbackType = 0;
        // The static actionType is set before shareInner because the WXUtils argument checks
        // report failures under it.
        shareInner(activity, shareParams, type);
    }

}
