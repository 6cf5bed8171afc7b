/*
 * Turns share parameters into compressed thumbnail bytes and checks image objects and media
 * messages before sending. buildThumbData decodes a bitmap from the source chosen by the media
 * type: a URL, a file, a resource or the caller's bitmap. It then scales the bitmap into a target
 * box and compresses it under a byte cap, returning an empty array rather than null on failure.
 * The check methods return false at the first broken rule. Several also report through
 * MPlatform.marsShareSendMessage with code -4 and the current static actionType, so that value
 * must be set before they run.
 */
package com.evvenia.gup.sharesdk.wx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evvenia.gup.sharesdk.MShareSDK;
import com.evvenia.gup.sharesdk.controller.MPlatform;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.quadania.mobileappsdk.sharesdk.GAShareParams;

import java.io.File;

public class WXUtils{

    private static final String TAG = "WXUtil." + "image";

    /**
     * The byte cap is 30 × 1024 = 30720 and is passed on to bmpToByteArray.
     */
    public static final int THUMB_MAX_SIZE = 30 * 1024;

    /**
     * Default box edge in pixels. Local files are always decoded at this size, whatever width and
     * height are passed.
     */
    private static final int THUMB_RESOLUTION_SIZE = 150;

    public static byte[] buildThumbData(GAShareParams shareParams) {
        return buildThumbData(shareParams, THUMB_MAX_SIZE, THUMB_RESOLUTION_SIZE, THUMB_RESOLUTION_SIZE, false);
    }

    /**
     * Returns an empty array when shareParams is null, when the media type is not 1 to 4, or when
     * decoding fails. When keepSize is false, width and height are recomputed from the image so
     * its aspect ratio is kept.
     */
    public static byte[] buildThumbData(GAShareParams shareParams, int maxSize, int width, int height, boolean keepSize) {

        Bitmap thumbBmp = null;
        if (shareParams == null) {
            Log.d(TAG, "build thumb: null image");
        } else {
            // Bitmaps decoded here belong to this method and are recycled after scaling. A
            // caller-supplied bitmap (type 1) is left untouched.
            boolean recycle = true;
            if (shareParams.getObjMediaType() == 3) {
                Log.d(TAG, "build thumb: from net: start");
                thumbBmp = BitmapUtil.decodeUrl(shareParams.getNetImgUrl());
            } else if (shareParams.getObjMediaType() == 2) {
                Log.d(TAG, "build thumb: from local: start");
                thumbBmp = BitmapUtil.decodeFile(shareParams.getFile().getPath(), THUMB_RESOLUTION_SIZE, THUMB_RESOLUTION_SIZE);
            } else if (shareParams.getObjMediaType() == 4) {
                Log.d(TAG, "build thumb: from res: start");
                thumbBmp = BitmapFactory.decodeResource(MShareSDK.getInstance().getContext().getResources(),
                        shareParams.getResId());
            } else if (shareParams.getObjMediaType() == 1) {
                Log.d(TAG, "build thumb: from bitmap: start");
                thumbBmp = shareParams.getBitmap();
                recycle = false;
            }

            // A caller's bitmap may already be recycled, so that case is rejected along with a
            // failed decode.
            if (thumbBmp == null || thumbBmp.isRecycled()) {
                Log.w(TAG, "build thumb: failed");
                return new byte[0];
            }
            Log.d(TAG, "build thumb: success");
            if (!keepSize) {
                int imageWidth = thumbBmp.getWidth();
                int imageHeight = thumbBmp.getHeight();
                // Both edges are divided by the same factor. For example, a 600×300 image with a
                // scale of 4 becomes 150×75.
                double scale = BitmapUtil.getScale(width, height, imageWidth, imageHeight);
                height = (int)(imageHeight / scale);
                width = (int) (imageWidth / scale);
            }
            Bitmap scaledBmp = Bitmap.createScaledBitmap(thumbBmp, width, height, true);

            // createScaledBitmap can return the same instance when the size is unchanged.
            // Recycling it then would also recycle scaledBmp.
            if (recycle == true && scaledBmp != thumbBmp) {
                thumbBmp.recycle();
            }

            // A null result from bmpToByteArray becomes an empty array, so callers can always test
            // the length.
            byte[] finalData = BitmapUtil.bmpToByteArray(scaledBmp, maxSize, true);
            if (finalData == null) {
                finalData = new byte[0];
            }
            return finalData;
        }
        // Reached only when shareParams is null.
        return new byte[0];
    }

    /**
     * Fails when there is neither data nor a path, when the data is over 10 × 1024 × 1024 =
     * 10485760 bytes, when the path string exceeds 10240 characters, or when the file at the path
     * is over 10485760 bytes. A path to a missing file counts as size 0 and passes.
     */
    public static boolean checkImageArgs(WXImageObject imageObject) {
        if ((imageObject.imageData == null || imageObject.imageData.length == 0) &&
                (imageObject.imagePath == null || imageObject.imagePath.length() == 0)) {

            MPlatform.marsShareSendMessage(-4, MPlatform.actionType, "image不能为空");

            Log.e("MShareSDK_WXImg", "checkArgs fail, all arguments are null");
            return false;
        }

        if (imageObject.imageData != null && imageObject.imageData.length > (10 * 1024 * 1024)) {
            Log.e("MShareSDK_WXImg", "checkArgs fail, content is too large");
            MPlatform.marsShareSendMessage(-4, MPlatform.actionType, "图片超过最大限制");
            return false;
        }
        if (imageObject.imagePath != null && imageObject.imagePath.length() > (10 * 1024)) {
            Log.e("MShareSDK_WXImg", "checkArgs fail, path is invalid");
            MPlatform.marsShareSendMessage(-4, MPlatform.actionType, "图片解析不成功，请检查图片路径");

            return false;
        }
        if (imageObject.imagePath != null && WXUtils.getFileSize(imageObject.imagePath) > 10 * 1024 * 1024) {
            Log.e("MShareSDK_WXImg", "checkArgs fail, image content is too large");
            MPlatform.marsShareSendMessage(-4, MPlatform.actionType, "图片超过最大限制");
            return false;
        }
        return true;
    }
    /**
     * Returns 0 for a null, empty or missing path, and casts the file's long length to int.
     */
    private static int getFileSize(String path) {
        if (path == null || path.length() == 0) {
            return 0;
        }
        File file = new File(path);
        return (int) (file.exists() ? file.length() : 0);
    }

    /**
     * Checks the rules in order and ends with the media object's own checkArgs. Only title and
     * description failures are reported through marsShareSendMessage; the other failures only log
     * and return false.
     */
    public static boolean checkMsgArgs(WXMediaMessage msg) {
        if (msg.getType() == WXMediaMessage.IMediaObject.TYPE_EMOJI) {
            if (msg.thumbData == null || msg.thumbData.length == 0) {
                Log.e("giant", "MShareSDK_WXMsg checkArgs fail, thumbData should not be null when send emoji");
                return false;
            }
        }

        // Mini-program messages need a thumbnail no larger than MINI_PROGRAM__THUMB_LENGHT. Every
        // other type allows at most 32 × 1024 = 32768 bytes and may have no thumbnail, except
        // emoji, which needs a non-empty one.
        if (msg.getType() == WXMediaMessage.IMediaObject.TYPE_OPENSDK_APPBRAND) {
            if (msg.thumbData == null || msg.thumbData.length > WXMediaMessage.MINI_PROGRAM__THUMB_LENGHT) {
                Log.e("giant", "MShareSDK_WXMsg checkArgs fail, thumbData should not be null or exceed 128kb");
                return false;
            }
        }
        if (msg.getType() != WXMediaMessage.IMediaObject.TYPE_OPENSDK_APPBRAND) {
            if (msg.thumbData != null && msg.thumbData.length > 32 * 1024) {
                Log.e("giant", "MShareSDK_WXMsg checkArgs fail, thumbData is invalid");
                return false;
            }
        }
        if (msg.title != null && msg.title.length() > WXMediaMessage.TITLE_LENGTH_LIMIT) {
            Log.e("giant", "MShareSDK_WXMsg checkArgs fail, title is invalid");
            MPlatform.marsShareSendMessage(-4, MPlatform.actionType, "title超过最长限制");

            return false;
        }
        if (msg.description != null && msg.description.length() > WXMediaMessage.DESCRIPTION_LENGTH_LIMIT) {
            Log.e("giant", "MShareSDK_WXMsg checkArgs fail, description is invalid");
            MPlatform.marsShareSendMessage(-4, MPlatform.actionType, "text超过最长限制");
            return false;
        }
        // This check must come before the last line, which calls checkArgs on mediaObject.
        if (msg.mediaObject == null) {
            Log.e("giant", "MShareSDK_WXMsg checkArgs fail, mediaObject is null");
            return false;
        }
        if (msg.mediaTagName != null && msg.mediaTagName.length() > WXMediaMessage.MEDIA_TAG_NAME_LENGTH_LIMIT) {
            Log.e("giant", "MShareSDK_WXMsg checkArgs fail, mediaTagName is too long");
            return false;
        }
        if (msg.messageAction != null && msg.messageAction.length() > WXMediaMessage.MESSAGE_ACTION_LENGTH_LIMIT) {
            Log.e("giant", "MShareSDK_WXMsg checkArgs fail, messageAction is too long");
            return false;
        }
        if (msg.messageExt != null && msg.messageExt.length() > WXMediaMessage.MESSAGE_EXT_LENGTH_LIMIT) {
            Log.e("giant", "MShareSDK_WXMsg checkArgs fail, messageExt is too long");
            return false;
        }
        return msg.mediaObject.checkArgs();
    }

}
