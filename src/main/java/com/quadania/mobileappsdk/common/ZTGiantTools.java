package com.quadania.mobileappsdk.common;

import android.os.Environment;

import com.quadania.mobileappsdk.utils.FileIOUtils;
import com.quadania.mobileappsdk.utils.FileUtils;

import java.io.File;

/**
 * Small text files on external storage, kept across reinstalls (e.g. the request UUID).
 */
public class ZTGiantTools {

    /**
     * The text of a file under the external storage root, or "" when it cannot be read.
     */
    public static String readFromSDCard(String path) {
        String text = FileIOUtils.readFile2String(Environment.getExternalStorageDirectory() + path);
        return text == null ? "" : text;
    }

    /**
     * Writes text to dir/name under the external storage root; false on failure.
     */
    public static boolean writeTOSDCard(String dir, String name, String text) {
        File folder = new File(Environment.getExternalStorageDirectory() + dir);
        return FileUtils.createOrExistsDir(folder.getPath())
                && FileIOUtils.writeFileFromString(new File(folder, name).getPath(), text);
    }
}
