package com.quadania.mobileappsdk.athena.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtils {

    /**
     * Unpacks zipFilePath into destDirPath and returns the files and folders made. An entry whose
     * path would lead out of destDirPath is skipped.
     */
    public static List<File> unzipFile(String zipFilePath, String destDirPath) throws IOException {
        File destDir = new File(destDirPath);
        String destCanonical = destDir.getCanonicalPath() + File.separator;
        List<File> files = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zipFilePath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(destDir, entry.getName());
                if (!file.getCanonicalPath().startsWith(destCanonical)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    if (!file.isDirectory() && !file.mkdirs()) {
                        throw new IOException("cannot create " + file);
                    }
                } else {
                    File parent = file.getParentFile();
                    if (!parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("cannot create " + parent);
                    }
                    try (InputStream in = zip.getInputStream(entry);
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    }
                }
                files.add(file);
            }
        }
        return files;
    }
}
