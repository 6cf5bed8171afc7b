package com.evvenia.gup.sharesdk.wx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.quadania.mobileappsdk.utils.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Bitmap helpers for the WeChat thumbnails and image data.
 */
public class BitmapUtil {
    private static final String TAG = "WXUtil.bitmap";

    /**
     * Downloads and decodes an image; null on any failure. Call it off the main thread.
     */
    public static Bitmap decodeUrl(String url) {
        InputStream inputStream = null;
        try {
            inputStream = new URL(url).openStream();
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            Log.e(TAG, "decodeUrl fail: " + e.getMessage());
            return null;
        } finally {
            CloseUtils.closeIO(inputStream);
        }
    }

    /**
     * Decodes a file subsampled by getScale, so it is at most about width x height; null if it
     * cannot be decoded.
     */
    public static Bitmap decodeFile(String path, float width, float height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // inSampleSize below 1 counts as 1.
        options.inSampleSize = (int) getScale(width, height, options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The factor that fits the image into width x height with the aspect ratio kept: the larger of
     * the two side ratios, e.g. 600x300 into 150x150 gives max(4, 2) = 4.
     */
    public static double getScale(float width, float height, int imageWidth, int imageHeight) {
        return Math.max(imageWidth / width, imageHeight / height);
    }

    /**
     * JPEG bytes, the quality lowered in steps of 10 (down to 10) until they fit maxSize.
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, int maxSize, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        while (output.size() > maxSize && quality > 10) {
            output.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, output);
        }
        if (needRecycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }
}
