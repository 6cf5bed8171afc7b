/*
 * Carries out share requests for QQ Zone (platform id 4) by building Bundles for mTencent, using
 * either shareToQzone or publishToQzone. doShare stores the callback, sets the static
 * MPlatform.actionType to 3 and mCallbackType to 0, then calls the inherited shareInner, which
 * reaches the share* overrides. Image and text shares go to sharePublishSay. Web page, video,
 * audio and app shares go to shareImageText. doLogin only stores the callback and starts no login.
 */
package com.evvenia.gup.sharesdk.qq;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evvenia.gup.sharesdk.MShareSDKCallback;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;
import com.quadania.mobileappsdk.utils.FileUtils;
import com.quadania.mobileappsdk.utils.ImageUtils;
import com.quadania.mobileappsdk.utils.ThreadUtils;

import java.util.ArrayList;

public class MPlatformQzone extends BaseQQPlatform {

    public static String NAME = "MPlatformQzone";

    @Override
    public int getPlatformId() {
        return 4;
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
    public void doLogin(Activity activity, MShareSDKCallback callback) {
        // No action type is set and no request is sent, so MPlatform.actionType keeps whatever
        // value the last platform call left in it.
        setMarsCallback(callback);
    }

    @Override
    public void doShare(Activity activity, GAShareParams params, int shareType, MShareSDKCallback callback) {
        setMarsCallback(callback);
        MPlatform.actionType = 3;
        mCallbackType = 0;
        shareInner(activity, params, shareType);
    }

    @Override
    public void shareImage(Activity activity, final GAShareParams params) {
        sharePublishSay( activity, params);
    }

    @Override
    public void shareText(Activity activity, GAShareParams params) {
        sharePublishSay( activity, params);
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
        shareImageText(activity, params);
    }

    @Override
    public void shareApp(Activity activity, GAShareParams params) {
        shareImageText(activity, params);
    }

    private void shareImageText(Activity activity, GAShareParams params) {
        // Title and targetUrl are both required, just as in the QQ version; if either is missing
        // the callback gets -4 and nothing is sent.
        if (TextUtils.isEmpty(params.getTitle()) || TextUtils.isEmpty(params.getTargetUrl())) {
            Log.e("giant", "Title or targetUrl is null");
            marsShareSendMessage(-4, MPlatform.actionType, "targetUrl、title不能为空");
            return;
        }
        Bundle requestParams = new Bundle();
        requestParams.putInt("req_type", 1);
        requestParams.putString("title", params.getTitle());
        requestParams.putString("targetUrl", params.getTargetUrl());
        requestParams.putString("summary", params.getText());
        // Qzone takes its images as a list under imageUrl. The list holds at most one entry here,
        // and it is sent even when empty, for example when a local file does not exist.
        ArrayList<String> imageUrls = new ArrayList<>();
        if(params.getObjMediaType() == 3) {
            String imageUrl = params.getNetImgUrl();
            imageUrls.add(imageUrl);
        } else if(params.getObjMediaType() == 2){
            if(FileUtils.isFileExists(params.getFile())){
                // File.toString() gives the path the File was created with, which may be relative,
                // unlike the absolute path the QQ platform sends.
                String localUrl = params.getFile().toString();
                imageUrls.add(localUrl);
            }
        }
        requestParams.putStringArrayList("imageUrl", imageUrls);
        doShareToQzone(activity, requestParams);
    }

    private void sharePublishSay(final Activity activity,final GAShareParams params) {
        // Publishing needs non-empty text, because the text becomes the summary; images alone are
        // not enough to pass this check.
        if (TextUtils.isEmpty(params.getText())) {
            Log.e("giant", "text  is null");
            marsShareSendMessage(-4, MPlatform.actionType, "text不能为空");
            return;
        }
        ThreadUtils.SimpleTask<String> convertTask = new ThreadUtils.SimpleTask<String>() {
            @Override
            public String doInBackground() {
                Bundle requestParams = new Bundle();
                requestParams.putInt("req_type", 3);
                requestParams.putString("summary", params.getText());
                ArrayList<String> images = new ArrayList<>();
                // Media type 5 adds every path from getImgList, type 2 adds the single file path,
                // and type 3 downloads the URL into a cached PNG first.
                if(params.getObjMediaType() == 5) {
                    images.addAll(params.getImgList());
                } else if(params.getObjMediaType() == 2) {
                    images.add(params.getFile().getPath());
                }else if (params.getObjMediaType() == 3){
                    // 网络图片先下载并保存到本地缓存
                    Log.i("giant","qqzone pic convert");
                    Bitmap bitmap = decodeUrl(params.getNetImgUrl());
                    // The fixed name convertQzone.png is separate from the QQ platform's
                    // convertQQ.png, so the two platforms do not overwrite each other's cached
                    // image.
                    String cachePath = activity.getExternalCacheDir().getPath() + "/convertQzone.png";
                    if (bitmap != null) {
                        // The cache path is listed only when ImageUtils.save reports success;
                        // otherwise the request is published with an empty image list.
                        boolean saved = ImageUtils.save(bitmap, cachePath, Bitmap.CompressFormat.PNG);
                        if (saved) {
                            images.add(cachePath);
                        }
                    }
                }
                requestParams.putStringArrayList("imageUrl", images);
                // The publish call is made inside doInBackground, after any image conversion has
                // finished.
                mTencent.publishToQzone(activity, requestParams, iUiListener);
                return null;
            }

            @Override
            public void onSuccess(String result) {
                this.cancel();
            }
        };

        ThreadUtils.executeByCpu(convertTask);

    }

    public void doShareToQzone(Activity activity, Bundle params) {
        // Unlike doShareToQQ, this does not check mTencent for null before using it.
        mTencent.shareToQzone(activity, params, iUiListener);
    }

}
