package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class GADCAssetsF2Str {

    /**
     * The text (UTF-8) of the asset fileName, or "" when it is absent or unreadable.
     */
    public static String getAssetsFileString(String fileName, Context context) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Throwable t) {
            GADCLog.d(t, "cannot read asset " + fileName);
        }
        return "";
    }
}
