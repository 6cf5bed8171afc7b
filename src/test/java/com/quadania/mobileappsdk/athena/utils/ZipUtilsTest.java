/*
 * Checks that ZipUtils.unzipFile extracts only entries whose paths stay inside the destination
 * folder. The zip holds a directory, a file in it, and two entries that climb out with "..". Only
 * the first two are returned and written.
 */
package com.quadania.mobileappsdk.athena.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void entriesStayInsideTheFolder() throws Exception {
        File zip = tmp.newFile("act.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Each file entry holds its own name as content, so reading it back shows which entry
            // landed where.
            for (String name : new String[]{"sub/", "sub/a.txt", "../evil.txt", "sub/../../evil2.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    out.write(name.getBytes(StandardCharsets.UTF_8));
                }
                out.closeEntry();
            }
        }
        File dest = new File(tmp.getRoot(), "out");
        List<File> files = ZipUtils.unzipFile(zip.getPath(), dest.getPath());
        // The list follows zip order, the directory and then its file, and leaves out both
        // escaping entries.
        assertEquals(Arrays.asList(new File(dest, "sub"), new File(dest, "sub/a.txt")), files);
        assertEquals("sub/a.txt", new String(Files.readAllBytes(new File(dest, "sub/a.txt").toPath()), StandardCharsets.UTF_8));
        // Both "../evil.txt" and "sub/../../evil2.txt" resolved from out reach the temp root, so
        // that is where an escape would show.
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
        assertFalse(new File(tmp.getRoot(), "evil2.txt").exists());
    }
}
