/*
 * Path-based checks, creation and deletion over java.io.File that report success as a boolean
 * instead of throwing. createOrExistsFile relies on createOrExistsDir for parent folders, and the
 * file writers in FileIOUtils and ImageUtils call it before opening a stream; deleteDir recurses
 * through its private File overload.
 */
package com.quadania.mobileappsdk.utils;

import java.io.File;
import java.io.IOException;

/**
 * File and folder helpers; a null path counts as a missing file.
 */
public class FileUtils {

    public static boolean isFileExists(String filePath) {
        return filePath != null && isFileExists(new File(filePath));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * True when the folder exists afterwards.
     */
    public static boolean createOrExistsDir(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        // A plain file already at the path gives false rather than being replaced; mkdirs makes
        // every missing level.
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    /**
     * True when the file exists afterwards; missing parent folders are made.
     */
    public static boolean createOrExistsFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        if (file.exists()) {
            // A folder at the path gives false, so writers never try to open a folder as a file.
            return file.isFile();
        }
        // A bare name such as "a.txt" has no parent, so it skips the folder step and is created
        // relative to the working folder.
        if (file.getParentFile() != null && !createOrExistsDir(file.getParent())) {
            return false;
        }
        try {
            // createNewFile returns false if the file appeared in the meantime, and that counts as
            // failure here.
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * "a/b/name.txt" gives "name".
     */
    public static String getFileNameNoExtension(String filePath) {
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        // Only the last dot counts: "a.tar.gz" gives "a.tar", and a name like ".rc" gives "".
        return dot == -1 ? name : name.substring(0, dot);
    }

    public static boolean deleteFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        File file = new File(filePath);
        // A missing file counts as deleted; a folder at the path gives false and is left
        // untouched.
        return !file.exists() || (file.isFile() && file.delete());
    }

    /**
     * Deletes the folder with all it holds.
     */
    public static boolean deleteDir(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        return deleteDir(new File(dirPath));
    }

    private static boolean deleteDir(File dir) {
        // Already gone counts as success, as in deleteFile.
        if (!dir.exists()) {
            return true;
        }
        File[] files = dir.listFiles();
        // listFiles gives null when the folder cannot be listed; the final delete then fails if
        // the folder still holds anything.
        if (files != null) {
            for (File file : files) {
                // Stops at the first child that cannot be removed, leaving the remaining children
                // and the folder in place.
                if (file.isDirectory() ? !deleteDir(file) : !file.delete()) {
                    return false;
                }
            }
        }
        return dir.delete();
    }
}
