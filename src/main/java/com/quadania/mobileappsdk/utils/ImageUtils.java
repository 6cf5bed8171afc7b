package com.quadania.mobileappsdk.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtils {

    /**
     * Writes the bitmap to the path in the given format at full quality; false on failure.
     */
    public static boolean save(Bitmap src, String filePath, Bitmap.CompressFormat format) {
        if (src == null || !FileUtils.createOrExistsFile(filePath)) {
            return false;
        }
        OutputStream os = null;
        try {
            os = new FileOutputStream(filePath);
            return src.compress(format, 100, os);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            CloseUtils.closeIO(os);
        }
    }
}
