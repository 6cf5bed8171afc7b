package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;

import com.quadania.mobileappsdk.utils.FileIOUtils;

import java.io.InputStream;

public class GADCAssetsF2Str {

    /**
     * The text (UTF-8) of the asset fileName, or "" when it is absent or unreadable.
     */
    public static String getAssetsFileString(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return new String(FileIOUtils.readIS2Bytes(in), "UTF-8");
        } catch (Throwable t) {
            GADCLog.d(t, "cannot read asset " + fileName);
        }
        return "";
    }
}
