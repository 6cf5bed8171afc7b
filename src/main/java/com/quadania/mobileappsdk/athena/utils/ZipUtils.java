/*
 * Extracts a zip archive into a folder. Each entry's target is resolved to a canonical path and
 * checked against the destination's, so only entries that land inside are written. Folder entries
 * are created, file entries are streamed out through FileIOUtils, and a failed create or write
 * stops with IOException.
 */
package com.quadania.mobileappsdk.athena.utils;

import com.quadania.mobileappsdk.utils.FileIOUtils;
import com.quadania.mobileappsdk.utils.FileUtils;

import java.io.File;
import java.io.IOException;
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
        // The trailing separator keeps a sibling such as /data/out2 from passing the prefix test
        // for /data/out.
        String destCanonical = destDir.getCanonicalPath() + File.separator;
        List<File> files = new ArrayList<>();
        try (ZipFile zip = new ZipFile(zipFilePath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(destDir, entry.getName());
                // Canonical paths resolve ".." and links, so an entry "../x" under /data/out
                // becomes /data/x, fails the test and is skipped.
                if (!file.getCanonicalPath().startsWith(destCanonical)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    if (!FileUtils.createOrExistsDir(file.getPath())) {
                        throw new IOException("cannot create " + file);
                    }
                } else if (!FileIOUtils.writeFileFromIS(file.getPath(), zip.getInputStream(entry))) {
                    throw new IOException("cannot write " + file);
                }
                files.add(file);
            }
        }
        return files;
    }
}
