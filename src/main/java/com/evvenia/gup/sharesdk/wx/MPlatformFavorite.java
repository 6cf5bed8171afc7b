/*
 * Shares into the user's WeChat favorites by returning WXSceneFavorite as the scene. doShare
 * stores the callback, sets actionType 7 and delegates to shareInner. doLogin only stores the
 * callback and starts no login.
 */
package com.evvenia.gup.sharesdk.wx;

import android.app.Activity;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

public class MPlatformFavorite extends BaseWXPlatform {
    public static String NAME = MPlatformFavorite.class.getSimpleName();

    @Override
    public void doLogin(Activity activity, MShareSDKCallback callback) {
        setMarsCallback(callback);
    }

    @Override
    public void doShare(Activity activity, GAShareParams params, int type, MShareSDKCallback marsCallback) {
        setMarsCallback(marsCallback);
        actionType = 7;
        // shareInner later sets mCallbackType to 0, replacing this 3.
        this.mCallbackType = 3;
        shareInner(activity, params, type);
    }

    @Override
    public int getPlatformId() {
        // Returns the same id, 0, as MPlatformWX.
        return 0;
    }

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
        return SendMessageToWX.Req.WXSceneFavorite;
    }
}
