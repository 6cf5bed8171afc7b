/*
 * Bridges the WeChat Open SDK to the platform controller for login and sharing. loginInner and
 * shareInner each create and register an IWXAPI, using the "MAppID" key for login and
 * "MAppID_Share" for sharing, and store it in api. Every send path reads that field, so one of
 * them must run before any share method. shareInner checks that WeChat is installed and then
 * dispatches only text, image and web-page shares. Image, web page, audio and video messages are
 * built on a CPU pool through ThreadUtils, and sendReq is then posted to the UI thread. Subclasses
 * pick the target scene through getShareType.
 */
package com.evvenia.gup.sharesdk.wx;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.evvenia.gup.sharesdk.handler.BaseShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quadania.mobileappsdk.common.ResourceUtil;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.sharesdk.GAShareType;
import com.quadania.mobileappsdk.utils.ThreadUtils;

public abstract class BaseWXPlatform extends MPlatform implements BaseShareHandler {
    /**
     * These image limits are passed to WXUtils.buildThumbData only when the image is not a local
     * file; IMAGE_MAX is 10 * 1024 * 1024 = 10485760.
     */
    private static final int IMAGE_HEIGHT = 800;
    private static final int IMAGE_MAX = 10 * 1024 * 1024;
    private static final int IMAGE_WIDTH = 600;
    
    /**
     * Shared by login and share, and replaced on each loginInner or shareInner call.
     */
    private IWXAPI api;

    /**
     * Appends the current millisecond clock to the prefix, so "img" at 1234 ms gives "img1234",
     * and a null prefix gives just "1234".
     */
    private static String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis())
                : (type + System.currentTimeMillis());
    }

    protected WXImageObject buildWXImageObject(GAShareParams params) {
        WXImageObject object = new WXImageObject();
        // With null params the caller gets an empty image object, which checkImageArgs in
        // shareImage can then reject.
        if (params == null) {
            return object;
        }
        // media type 2: the image is a local file
        if (params.getObjMediaType() == 2) {
            object.setImagePath(params.getFile().getPath());
        } else {
            // Any media type other than 2 is turned into in-memory image bytes instead of a file
            // path.
            object.imageData = WXUtils.buildThumbData(params, IMAGE_MAX, IMAGE_WIDTH, IMAGE_HEIGHT, false);
        }
        return object;
    }

    /**
     * Gives the WeChat scene used by every send except shareApp, which always targets the chat
     * session.
     */
    abstract int getShareType();

    @Override
    public String getVersion() {
        return "v5.1.4";
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Only logs the intent; no result is forwarded to a callback.
        Log.i("giant","handleResult："+data);
    }

    /**
     * Login registers with the "MAppID" key and sharing with "MAppID_Share". Each call overwrites
     * api. A creation failure leaves the previous api in place; with none, the login or share
     * ends with an error.
     */
    @Override
    public void loginInner(Activity activity) {
        try {
            api = WXAPIFactory
                    .createWXAPI(activity, getMarsPlatform("MAppID"));
            api.registerApp(getMarsPlatform("MAppID"));
        } catch (Exception e) {
            Log.e("giant", "Wx loginInner createWXAPI registerApp Exception");
        }
        // This is set even on the paths below that return early.
        mCallbackType = 1;
        if (api == null) {
            sendErrorMsg(-1);
            return;
        }
        // If WeChat is missing, the user only gets a toast and no error callback is sent.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, ResourceUtil.getStringIdForSDKLanguage(activity,"evvenia_shareplugin_string_login_notinstall_wx"), Toast.LENGTH_SHORT).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // Requests the user-info scope, with a fixed state tag that goes out with the request.
        req.scope = "snsapi_userinfo";
        req.state = "marssdk_wx_login";
        // A failed send is only logged and no callback fires here.
        if(!api.sendReq(req)){
           Log.e("giant", "Wx login sendReq fail");
        }
    }

    @Override
    public void logout() {
        Log.i("giant", "logout,微信清除缓存成功");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (api != null) {
            api.detach();
        }
    }

    @Override
    public void shareApp(final Activity activity, final GAShareParams params) {
        // All three extra-map entries must be non-empty. The casts throw ClassCastException if a
        // value is not a String.
        if (TextUtils.isEmpty((String)params.getExtraMap().get("wx_mini_app_id")) ||
                TextUtils.isEmpty((String)params.getExtraMap().get("wx_mini_app_path")) ||
                TextUtils.isEmpty((String)params.getExtraMap().get("wx_mini_app_webpage"))) {
            Log.e("giant", "WeChat mini app sharing mini_app_id or mini_app_path and mini_app_webpage can not be empty");
            return;
        }

        WXMiniProgramObject object = new WXMiniProgramObject();
        object.webpageUrl = (String)params.getExtraMap().get("wx_mini_app_webpage"); // 兼容低版本的网页链接
        object.userName = (String)params.getExtraMap().get("wx_mini_app_id"); // 小程序原始id
        object.path = (String)params.getExtraMap().get("wx_mini_app_path"); // 小程序页面路径
        final WXMediaMessage msg = new WXMediaMessage(object);
        if (!TextUtils.isEmpty(params.getTitle())) {
            msg.title = params.getTitle(); // 小程序消息title
        }

        if (!TextUtils.isEmpty(params.getText())) {
            msg.description = params.getText(); // 小程序消息desc
        }

        msg.thumbData = WXUtils.buildThumbData(params);

        // If the message fails the WXUtils check, the method returns without reporting anything.
        if (!WXUtils.checkMsgArgs(msg)) {
            return;
        }

        // The message is built on the calling thread and only the send is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;
                api.sendReq(req);
            }
        });
    }

    @Override
    public void shareAudio(final Activity activity, final GAShareParams params) {
        // The thumbnail work runs off the calling thread; api must already be set when the posted
        // runnable runs.
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                // A missing URL is only logged, with no error callback, unlike the image and
                // web-page paths.
                if (TextUtils.isEmpty(params.getTargetUrl())) {
                    Log.e("giant", "WeChat audio sharing url can not be empty");
                    return null;
                }

                WXMusicObject object = new WXMusicObject();
                object.musicUrl = params.getTargetUrl();

                final WXMediaMessage msg = new WXMediaMessage(object);
                msg.mediaObject = object;

                if (!TextUtils.isEmpty(params.getTitle())) {
                    msg.title = params.getTitle();
                }

                if (!TextUtils.isEmpty(params.getText())) {
                    msg.description = params.getText();
                }

                msg.thumbData = WXUtils.buildThumbData(params);

                if (!WXUtils.checkMsgArgs(msg)) {
                    return null;
                }

                // sendReq is posted back to the UI thread after the background build finishes.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("music");
                        req.message = msg;
                        req.scene = getShareType();
                        api.sendReq(req);
                    }
                });
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                cancel();
                GiantSDKLog.getInstance().d("ok");
            }
        });
    }

    @Override
    public void shareImage(final Activity activity, final GAShareParams params) {
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() {
                // Media type -1 means no image was given, so this reports error -4 with the
                // current actionType.
                if (params.getObjMediaType() == -1) {
                    Log.e("giant", "WeChat image sharing pictures can not be empty");
                    marsShareSendMessage(-4,actionType,"image不能为空");
                    return null;
                }

                final WXMediaMessage msg = new WXMediaMessage();
                if (!TextUtils.isEmpty(params.getTitle())) {
                    msg.title = params.getTitle();
                }

                if (!TextUtils.isEmpty(params.getText())) {
                    msg.description = params.getText();
                }

                WXImageObject media = buildWXImageObject(params);
                // The image is attached only when checkImageArgs accepts it; otherwise the message
                // goes on without a media object and checkMsgArgs decides.
                if (WXUtils.checkImageArgs(media)) {
                    msg.mediaObject = media;
                }

                msg.thumbData = WXUtils.buildThumbData(params);

                if (!WXUtils.checkMsgArgs(msg)) {
                    return null;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("img");
                        req.message = msg;
                        req.scene = getShareType();
                        api.sendReq(req);
                    }
                });
                // Returns "ok" only after posting the send, so onSuccess logs null on every early
                // exit.
                return "ok";
            }

            @Override
            public void onSuccess(String result) {
                cancel();
                GiantSDKLog.getInstance().d("result=" + result);
            }
        });
    }

    @Override
    public void shareInner(Activity activity, GAShareParams params, int type) {
        // Sharing registers under its own "MAppID_Share" key, separate from the login app id.
        try {
            api = WXAPIFactory
                    .createWXAPI(activity, getMarsPlatform("MAppID_Share"));
            api.registerApp(getMarsPlatform("MAppID_Share"));
        } catch (Exception e) {
            Log.e("giant", "Wx shareInner createWXAPI registerApp Exception");
        }
        // This overwrites any callback type the caller set; for example, the 3 set by
        // MPlatformFavorite.doShare becomes 0 here.
        this.mCallbackType = 0;
        if (api == null) {
            // A null api means creation failed, and no earlier instance existed, so error -4 is
            // reported.
            marsShareSendMessage(-4, actionType, "微信初始化失败，请检查APPID是否配置");
            return;
        }
        if (!api.isWXAppInstalled()) {
            Toast.makeText(activity, ResourceUtil.getStringIdForSDKLanguage(activity,"evvenia_shareplugin_string_share_notinstall_wx"), Toast.LENGTH_SHORT).show();
            return;
        }
        // Only these three types are dispatched; audio, video and mini-program shares are not
        // reached from here, and any other type reports -4.
        if (type == GAShareType.GAShareTypeText) {
            shareText(activity, params);
        } else if (type == GAShareType.GAShareTypeImage) {
            shareImage(activity, params);
        } else if (type == GAShareType.GAShareTypeWebPage) {
            shareWebPage(activity, params);
        } else {
            marsShareSendMessage(-4,actionType,"渠道不支持此类型分享");
            Log.e("giant", "返回渠道不支持此类型分享");
        }
    }

    @Override
    public void shareText(Activity activity, GAShareParams params) {
        // Both title and text are required, although only the text is put into the message.
        if (TextUtils.isEmpty(params.getTitle()) || TextUtils.isEmpty(params.getText())) {
            Log.e("giant", "WeChat text sharing title or description can not be empty");
            marsShareSendMessage(-4,actionType,"targetUrl、title不能为空");
            return;
        }

        final WXTextObject object = new WXTextObject();
        object.text = params.getText();

        final WXMediaMessage message = new WXMediaMessage();
        message.mediaObject = object;
        message.description = params.getText();

        if (!WXUtils.checkMsgArgs(message)) {
            return;
        }

        // Unlike the other share types, the text request is sent directly on the calling thread.
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text");
        req.message = message;
        req.scene = getShareType();
        api.sendReq(req);
    }

    @Override
    public void shareVideo(final Activity activity, final GAShareParams params) {
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                // As with audio, an empty URL is only logged and no error callback is sent.
                if (TextUtils.isEmpty(params.getTargetUrl())) {
                    Log.e("giant", "WeChat video sharing url can not be empty");
                    return null;
                }
                WXVideoObject object = new WXVideoObject();
                object.videoUrl = params.getTargetUrl();

                final WXMediaMessage msg = new WXMediaMessage(object);

                if (!TextUtils.isEmpty(params.getTitle())) {
                    msg.title = params.getTitle();
                }

                if (!TextUtils.isEmpty(params.getText())) {
                    msg.description = params.getText();
                }

                msg.thumbData = WXUtils.buildThumbData(params);

                if (!WXUtils.checkMsgArgs(msg)) {
                    return null;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("video");
                        req.message = msg;
                        req.scene = getShareType();
                        api.sendReq(req);
                    }
                });
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                cancel();
                GiantSDKLog.getInstance().d("ok");
            }
        });
    }

    @Override
    public void shareWebPage(final Activity activity, final GAShareParams params) {
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<Void>() {
            @Override
            public Void doInBackground() {
                // An empty URL reports error -4 through marsShareSendMessage.
                if (TextUtils.isEmpty(params.getTargetUrl())) {
                    Log.e("giant", "WeChat webPage sharing url can not be empty");
                    marsShareSendMessage(-4,actionType,"targetUrl不能为空");
                    return null;
                }
                WXWebpageObject object = new WXWebpageObject();
                object.webpageUrl = params.getTargetUrl();

                final WXMediaMessage msg = new WXMediaMessage(object);
                if (!TextUtils.isEmpty(params.getTitle())) {
                    msg.title = params.getTitle();
                } else {
                    // Without a title, an empty string is set rather than leaving the field null.
                    msg.title = "";
                }

                if (!TextUtils.isEmpty(params.getText())) {
                    msg.description = params.getText();
                }

                msg.thumbData = WXUtils.buildThumbData(params);

                if (!WXUtils.checkMsgArgs(msg)) {
                    return null;
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webpage");
                        req.message = msg;
                        req.scene = getShareType();
                        api.sendReq(req);
                    }
                });
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                cancel();
                GiantSDKLog.getInstance().d("ok");
            }
        });
    }

    @Override
    public void userInner(Object params) {
        // This only records callback type 2 and sends no request.
        this.mCallbackType = 2;
    }

}
