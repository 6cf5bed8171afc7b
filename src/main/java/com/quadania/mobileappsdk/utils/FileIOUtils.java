/*
 * Writers go through FileUtils.createOrExistsFile before opening a FileOutputStream, and readers
 * go through FileUtils.isFileExists and then readIS2Bytes, with readFile2String decoding that
 * result. Each stream opened here is closed in a finally block through CloseUtils, and I/O errors
 * are printed and turned into the false or null return instead of being thrown.
 */
package com.quadania.mobileappsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Whole-file reads and writes (UTF-8 for text). Writers make missing parent folders and return
 * false on failure; readers return null.
 */
public class FileIOUtils {

    /**
     * Copies the stream into the file and closes the stream.
     */
    public static boolean writeFileFromIS(String filePath, InputStream is) {
        OutputStream os = null;
        try {
            // Fails when the path is a folder or cannot be made; the caller's stream is still
            // closed by the finally block.
            if (!FileUtils.createOrExistsFile(filePath)) {
                return false;
            }
            // Opened without append, so an existing file is truncated and replaced, not extended.
            os = new FileOutputStream(filePath);
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 only at end of stream; each round, only the first len bytes of the
            // buffer are valid.
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes the caller's stream as well as the file, on success and on failure; os is
            // still null if opening failed, and closeIO skips it.
            CloseUtils.closeIO(is, os);
        }
    }

    public static boolean writeFileFromString(String filePath, String content) {
        OutputStream os = null;
        try {
            if (!FileUtils.createOrExistsFile(filePath)) {
                return false;
            }
            os = new FileOutputStream(filePath);
            // The whole content is encoded at once, so the file holds exactly its UTF-8 bytes with
            // no trailing newline added.
            os.write(content.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            CloseUtils.closeIO(os);
        }
    }

    public static String readFile2String(String filePath) {
        byte[] bytes = readFile2BytesByStream(filePath);
        if (bytes == null) {
            return null;
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] readFile2BytesByStream(String filePath) {
        // A missing file or null path returns null quietly, while a read error below is also
        // printed.
        if (!FileUtils.isFileExists(filePath)) {
            return null;
        }
        InputStream is = null;
        try {
            is = new FileInputStream(filePath);
            return readIS2Bytes(is);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            CloseUtils.closeIO(is);
        }
    }

    /**
     * Reads the stream to its end; the caller closes it.
     */
    public static byte[] readIS2Bytes(InputStream is) throws IOException {
        // The whole stream is held in memory, so a large file costs at least its size in heap.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = is.read(buffer)) != -1) {
            bytes.write(buffer, 0, len);
        }
        // An empty stream gives an empty array, not null, so readFile2String returns "" for an
        // empty file.
        return bytes.toByteArray();
    }
}
