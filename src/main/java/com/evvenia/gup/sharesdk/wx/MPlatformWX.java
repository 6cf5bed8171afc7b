/*
 * Targets the WeChat chat session through WXSceneSession. doLogin stores the callback, sets
 * actionType 4 and runs loginInner. doShare sets actionType 5 and runs shareInner. Each entry
 * point sets mCallbackType before delegating, and the base class sets the same value again.
 */
package com.evvenia.gup.sharesdk.wx;

import android.app.Activity;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

public class MPlatformWX extends BaseWXPlatform {
    /**
     * getPlatformName returns this literal, not a name taken from the class.
     */
    public static String NAME = "MPlatformWX";

    @Override
    public void doLogin(Activity activity, MShareSDKCallback marsCallback) {
        setMarsCallback(marsCallback);
        actionType = 4;
        this.mCallbackType = 1;
        loginInner(activity);
    }

    @Override
    public void doShare(Activity activity, GAShareParams params, int type,
                        MShareSDKCallback marsCallback) {
        setMarsCallback(marsCallback);
        actionType = 5;
        this.mCallbackType = 0;
        shareInner(activity, params, type);
    }

    @Override
    public int getPlatformId() {
        // Returns the same id as MPlatformFavorite, so the id alone does not tell the two apart.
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
        return SendMessageToWX.Req.WXSceneSession;
    }
}
