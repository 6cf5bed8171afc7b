/*
 * Turns login and share requests for the QQ platform (platform id 3) into request Bundles and
 * passes them to mTencent.shareToQQ, reporting problems through marsShareSendMessage with code -4.
 * doLogin and doShare first store the caller's callback and set the static MPlatform.actionType
 * and the field mCallbackType, then hand off to the inherited loginInner or shareInner, which
 * reach the share* overrides here. Text, web page and video shares all go through shareImageText;
 * audio, app and image shares each build their own Bundle. Image shares that start from a network
 * URL download the image and save it to a cached PNG inside a ThreadUtils task. Every Bundle
 * passes through setExtraParams and then doShareToQQ.
 */
package com.evvenia.gup.sharesdk.qq;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.quadania.mobileappsdk.log.GiantSDKLog;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.io.File;

public class MPlatformQQ extends BaseQQPlatform {
    public static String NAME = "MPlatformQQ";

    @Override
    public int getPlatformId() {
        // This id matches case 3 in BaseSharePlatformSelector.ShareTarget, which picks the QQ
        // label and icon for the share board.
        return 3;
    }

    @Override
    public String getPlatformName() {
        return NAME;
    }

    @Override
    public MPlatformQQ getPlatformType() {
        return this;
    }

    @Override
    public void doLogin(Activity activity, MShareSDKCallback callback) {
        // MPlatform.actionType is static and shared by all platforms, so each entry point
        // overwrites it before starting; login sets it to 1 and mCallbackType to 1, while share
        // sets 2 and 0.
        setMarsCallback(callback);
        MPlatform.actionType = 1;
        mCallbackType = 1;
        loginInner(activity);
    }

    @Override
    public void doShare(Activity activity, GAShareParams params, int shareType, MShareSDKCallback callback) {
        setMarsCallback(callback);
        MPlatform.actionType = 2;
        mCallbackType = 0;
        shareInner(activity, params, shareType);
    }

    @Override
    public void shareImage(final Activity activity, final GAShareParams params) {
        // The download, file write and the share call itself all run inside doInBackground of this
        // task, which ThreadUtils.executeByCpu schedules below; the task returns null because the
        // result is not used.
        ThreadUtils.SimpleTask<String> convertTask = new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() {
                Bundle requestParams = new Bundle();
                requestParams.putInt("req_type", 5);
                // Media type 2 carries a local File; its path is added only when the file exists,
                // so a missing file leaves the Bundle with no image key at all rather than
                // failing.
                if(params.getObjMediaType() == 2){
                    String imageLocalUrl = null;
                    if (params.getFile() != null && params.getFile().exists()) {
                        imageLocalUrl = params.getFile().getAbsolutePath();
                    }
                    GiantSDKLog.getInstance().d("QQ纯图片分享图片地址 : " + imageLocalUrl);
                    //设置一个本地打底图
                    if(!TextUtils.isEmpty(imageLocalUrl)){
                        requestParams.putString("imageLocalUrl", imageLocalUrl);
                    }
                }else if(params.getObjMediaType() == 3){
                    // 网络图片先下载并保存到本地缓存
                    Log.i("giant","qq pic convert");
                    // Media type 3 carries a network image URL, and decodeUrl turns it into a
                    // Bitmap that must be saved to disk before QQ can use it as a local image.
                    Bitmap bitmap = decodeUrl(params.getNetImgUrl());
                    // The cache file name is fixed, so each conversion overwrites the previous
                    // one; a later share started before an earlier one finishes can replace its
                    // image.
                    String cachePath = activity.getExternalCacheDir().getPath() + "/convertQQ.png";
                    if (bitmap != null) {

                        File savedFile = saveBitmapToExternal(bitmap,cachePath);
                        // The cache path is put in only if the save produced an existing file; a
                        // failed download or save still sends the request, just without an image.
                        if (savedFile != null && savedFile.exists()) {
                            requestParams.putString("imageLocalUrl", cachePath);
                        }
                    }
                }

                setExtraParams(params,requestParams);
                doShareToQQ(activity, requestParams);
                return null;
            }

            @Override
            public void onSuccess(String result) {
                // The task cancels itself once it has finished, after doShareToQQ has already been
                // called from doInBackground.
                this.cancel();
            }
        };
        ThreadUtils.executeByCpu(convertTask);

    }

    @Override
    public void shareText(Activity activity, GAShareParams params) {
        // Text, web page and video shares use the same request type 1 Bundle, so they all need a
        // non-empty title and targetUrl.
        shareImageText(activity, params);
    }

    @Override
    public void shareWebPage(Activity activity, GAShareParams params) {
        shareImageText(activity, params);
    }

    @Override
    public void shareVideo(Activity activity, GAShareParams params) {
        shareImageText(activity, params);
    }

    @Override
    public void shareAudio(Activity activity, GAShareParams params) {
        // Audio shares use request type 2 with title, targetUrl and summary, and none of these are
        // checked for empty values first.
        Bundle requestParams = new Bundle();
        //分享类型
        requestParams.putInt("req_type", 2);
        requestParams.putString("title", params.getTitle());
        requestParams.putString("targetUrl", params.getTargetUrl());
        //要显示在“小图”上的图片路径，本地地址
        if(params.getObjMediaType() == 3) {
            requestParams.putString("imageUrl", params.getNetImgUrl());
        } else if(params.getObjMediaType() == 2){
            String imageLocalUrl = null;
            if (params.getFile() != null && params.getFile().exists()) {
                imageLocalUrl = params.getFile().getAbsolutePath();
            }
            requestParams.putString("imageUrl",imageLocalUrl);
        }
        //分享内容
        requestParams.putString("summary", params.getText());
        setExtraParams(params,requestParams);
        doShareToQQ(activity, requestParams);
    }

    @Override
    public void shareApp(Activity activity, GAShareParams params) {
        // App shares use request type 6 and, unlike audio, carry no targetUrl; the image handling
        // is the same as in shareAudio.
        Bundle requestParams = new Bundle();
        //分享类型
        requestParams.putInt("req_type", 6);
        requestParams.putString("title", params.getTitle());
        //要显示在“小图”上的图片路径，本地地址
        if(params.getObjMediaType() == 3) {
            requestParams.putString("imageUrl", params.getNetImgUrl());
        } else if(params.getObjMediaType() == 2){
            String imageLocalUrl = null;
            if (params.getFile() != null && params.getFile().exists()) {
                imageLocalUrl = params.getFile().getAbsolutePath();
            }
            requestParams.putString("imageUrl",imageLocalUrl);
        }
        //分享内容
        requestParams.putString("summary", params.getText());
        setExtraParams(params,requestParams);
        doShareToQQ(activity, requestParams);
    }

    private void shareImageText(Activity activity, GAShareParams params) {

        // Either an empty title or an empty targetUrl stops the share before any Bundle is built,
        // and the callback receives -4.
        if (TextUtils.isEmpty(params.getTitle()) || TextUtils.isEmpty(params.getTargetUrl())) {
            Log.e("giant", "Title or targetUrl is null ");
            marsShareSendMessage(-4, actionType, "targetUrl、title不能为空");
            return;
        }
        Bundle requestParams = new Bundle();
        //分享类型
        requestParams.putInt("req_type", 1);
        requestParams.putString("title", params.getTitle());
        requestParams.putString("targetUrl", params.getTargetUrl());
        requestParams.putString("summary", params.getText());

        //要显示在“小图”上的图片路径，本地地址
        if(params.getObjMediaType() == 3) {
            // A network image goes in under imageUrl, while a local file goes in under
            // imageLocalUrl below.
            requestParams.putString("imageUrl", params.getNetImgUrl());
        } else if(params.getObjMediaType() == 2){
            // A null File aborts the share with -4. A File that is set but does not exist is
            // skipped silently, and the share goes on without a picture.
            if (params.getFile() == null) {
                requestParams.putString("imageLocalUrl", null);
                marsShareSendMessage(-4, MPlatform.actionType, "图片解析不成功，请检查图片路径");
                return;
            }
            if (params.getFile().exists()) {
                String imgLocalUrl = params.getFile().getAbsolutePath();
                requestParams.putString("imageLocalUrl", imgLocalUrl);
                GiantSDKLog.getInstance().i("path=" + imgLocalUrl);
            }
        }

        setExtraParams(params,requestParams);
        doShareToQQ(activity, requestParams);
    }

    //抽取 扩展参数 的提取工作
    private void setExtraParams(GAShareParams params,Bundle qqParam){
        // Either key may be absent. QQ_EXT_INT adds cflag 2 only when its value equals exactly 2,
        // and the value must be an Integer for the cast to work.
        if(params.getExtraMap() != null){
            if (params.getExtraMap().get("QQ_EXT_INT") != null && 2 == ((Integer) params.getExtraMap().get("QQ_EXT_INT")).intValue()) {
                qqParam.putInt("cflag", 2);
            }
            if (params.getExtraMap().get("QQ_APP_NAME") != null) {
                // Any object under QQ_APP_NAME is accepted, because its toString() is sent as
                // appName.
                qqParam.putString("appName", params.getExtraMap().get("QQ_APP_NAME").toString());
            }
        }
    }

    public void doShareToQQ(Activity activity, Bundle params) {
        // A null mTencent means the QQ client object was never created, so the request is reported
        // as -4 instead of being sent.
        if (mTencent == null) {
            Log.e("giant", "mTencent null");
            marsShareSendMessage(-4, MPlatform.actionType, "QQ初始化失败，请检查APPID是否配置");
            return;
        }
        mTencent.shareToQQ(activity, params, iUiListener);

    }

}
