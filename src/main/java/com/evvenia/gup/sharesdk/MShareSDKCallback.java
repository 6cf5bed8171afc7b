package com.evvenia.gup.sharesdk;

/**
 * Result of a platform login or share. actionID is the platform's MPlatform.actionType at the
 * time (e.g. 4 WeChat login, 1 QQ login, 5 WeChat share, 2 QQ share).
 */
public interface MShareSDKCallback {
    void onCancel(int actionID, String cancel);

    void onError(int actionID, String errorInfo);

    void onSuccess(int actionID, String result);
}
