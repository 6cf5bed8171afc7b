/*
 * Shared base for QQ platforms that wraps the Tencent SDK for login and sharing. loginInner and
 * shareInner each create a Tencent instance from a different configured app id and check that QQ
 * supports SSO on the device. They then start the login or the share, and handleResult feeds the
 * activity result back to the SDK. Every SDK outcome reaches one listener, which picks the
 * callback from actionType (1 for login, 2 and 3 for the two share kinds) and from mCallbackType.
 * mCallbackType is set to 1 by loginInner, 0 by shareInner and 2 by userInner.
 */
package com.evvenia.gup.sharesdk.qq;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.handler.BaseShareHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.CloseUtils;
import com.quadania.mobileappsdk.utils.FileIOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public abstract class BaseQQPlatform extends MPlatform implements BaseShareHandler {
    private static final String TAG = "BaseQQPlatform";
    /**
     * Static and shared by login and share, which overwrite it from different config keys.
     */
    private static String appId;
    /**
     * Replaced on each login or share. If createInstance throws, the previous instance stays.
     */
    protected Tencent mTencent;

    /**
     * QQ登录与分享回调
     */
    protected IUiListener iUiListener = new IUiListener() {
        @Override
        public void onCancel() {
            // Any actionType other than 1, 2 or 3 is ignored here and in onError.
            switch (actionType) {
                case 1:
                    sendCancelMsg();
                    break;
                case 2:
                    marsShareSendMessage(-1, 2, "取消分享");
                    break;
                case 3:
                    marsShareSendMessage(-1, 3, "取消分享");
                    break;
            }
        }

        @Override
        public void onComplete(Object response) {
            try {
                // A null result is an error only for login. For a share it is dropped without a
                // callback.
                if (response == null) {
                    if (actionType == 1){
                        sendErrorMsg(-2);
                    }
                    return;
                }
                // A response that is not a JSONObject throws ClassCastException here, which is
                // caught below, so no callback is sent.
                JSONObject object = (JSONObject) response;
                GiantSDKLog.getInstance().e(object.toString());
                // With mCallbackType 0, only actionType 2 or 3 is reported. With 1, the JSON is
                // passed on whatever actionType is. With 2, nothing is sent.
                if (mCallbackType == 0) {
                    switch (actionType) {
                        case 2:
                            marsShareSendMessage(0, 2, "QQ分享成功");
                            break;
                        case 3:
                            marsShareSendMessage(0, 3, "QQ空间分享成功");
                            break;
                    }
                } else if (mCallbackType == 1) {
                    sendSuccessMsg(object.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(UiError e) {
            switch (actionType) {
                case 1:
                    sendErrorMsg(-2);
                    break;
                case 2:
                    // Share errors pass the SDK's message text through with code -4.
                    marsShareSendMessage(-4, 2, e.errorMessage);
                    break;
                case 3:
                    marsShareSendMessage(-4, 3, e.errorMessage);
                    break;
            }
        }
    };

    /**
     * 图片保存到本机
     *
     * @param bitmap
     */
    public static File saveBitmapToExternal(Bitmap bitmap, String filePath) {
        // Returns null for a missing or recycled bitmap and for any write failure. On success it
        // returns the file after both streams are closed.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        File fileImage = new File(filePath);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Encodes the whole image as JPEG at quality 100 into memory first, then writes it to the
        // file in one pass.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(fileImage);
            bytes.writeTo(fOut);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                bytes.flush();
                bytes.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (fOut != null) {
                try {
                    fOut.flush();
                    fOut.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return fileImage;
    }

    /**
     * 根据网络路径处理获得图片
     */
    public Bitmap decodeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        InputStream inputStream = null;
        try {
            // Opens the connection on the calling thread and reads the full body before checking
            // its size.
            inputStream = new URL(url).openStream();
            // 图片小于50KB时才解码
            byte[] data = FileIOUtils.readIS2Bytes(inputStream);
            // The limit is 51200 bytes. A 60000-byte image is read completely but returns null, as
            // does data that BitmapFactory cannot decode.
            if (data.length < 50 * 1024) {
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(inputStream);
        }
        return null;
    }

    @Override
    public int getPlatformId() {
        return 3;
    }

    @Override
    public String getVersion() {
        return "v3.3.0_5923";
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // QQ分享、QQ空间分享及登录的请求码
        if (requestCode == 10103 || requestCode == 10104 || requestCode == 11101) {
            // Only these codes are handed to the Tencent SDK, which reports the outcome to
            // iUiListener.
            Tencent.onActivityResultData(requestCode, resultCode, data, iUiListener);
        }
    }

    @Override
    public void loginInner(Activity activity) {
        try {
            appId = getMarsPlatform("MAppID");
            mTencent = Tencent.createInstance(appId, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("mars_sdk", "内部登录");
        // Set before the checks, so a later onComplete treats a response as login data even when
        // this call ends early.
        mCallbackType = 1;
        if (mTencent == null) {
            Log.e("giant", "QQ初始化失败，请检查APPID是否配置");
            sendErrorMsg(-2);
            return;
        }
        // If QQ cannot do SSO login, a localized toast is shown and the login ends as a cancel,
        // not an error.
        if (!mTencent.isSupportSSOLogin(activity)) {
            Toast.makeText(activity, ResourceUtil.getStringIdForSDKLanguage(activity , "evvenia_shareplugin_string_login_notinstall_qq"), Toast.LENGTH_SHORT).show();
            sendCancelMsg();
            return;
        }
        // The outcome arrives later through handleResult and then iUiListener.
        mTencent.login(activity, "all", iUiListener);
    }

    @Override
    public void logout() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTencent != null) {
            mTencent.releaseResource();
        }
    }

    @Override
    public void shareInner(Activity activity, GAShareParams sharePageInfo, int type) {
        try {
            appId = getMarsPlatform("MAppID_Share");
            mTencent = Tencent.createInstance(appId, activity);
            GiantSDKLog.getInstance().i("appid_share =" + getMarsPlatform("MAppID_Share"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An init failure is reported with code -4 and the current actionType as the share kind.
        if (mTencent == null) {
            marsShareSendMessage(-4, actionType, "QQ初始化失败，请检查APPID是否配置");
            Log.e("giant", "QQ初始化失败，请检查参数是否配置");
            //判断qq是否安装
        } else if (activity != null && !mTencent.isSupportSSOLogin(activity)) {
            Toast.makeText(activity, ResourceUtil.getStringIdForSDKLanguage(activity , "evvenia_shareplugin_string_share_notinstall_qq"), Toast.LENGTH_SHORT).show();
            marsShareSendMessage(-1, actionType, "取消分享");
        } else {
            // Set only once sharing is actually attempted, so the listener reports share results
            // for it.
            mCallbackType = 0;
            if (type == GAShareType.GAShareTypeText) {
                shareText(activity, sharePageInfo);
            } else if (type == GAShareType.GAShareTypeImage) {
                shareImage(activity, sharePageInfo);
            } else if (type == GAShareType.GAShareTypeWebPage) {
                shareWebPage(activity, sharePageInfo);
            } else {
                // Types other than text, image and web page end with code -4 without calling the
                // SDK.
                marsShareSendMessage(-4, actionType, "渠道不支持此类型分享");
                Log.e("giant", "渠道不支持此类型分享");
            }
        }
    }

    @Override
    public void userInner(Object object) {
        // Only changes the callback mode; in mode 2, onComplete sends nothing.
        mCallbackType = 2;
    }
}
