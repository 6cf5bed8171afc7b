/*
 * Tests INIFileReader on files written into a per-test temporary folder. The tests cover the
 * parsing rules, a setValue then save round trip read back by a fresh reader, and merging further
 * files with readINIFile. The constructor throws when the file is missing, but readINIFile does
 * not.
 */
package com.quadania.zhengtumf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class INIFileReaderTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Writes the text as UTF-8 under the temporary root and returns its path for the reader.
     */
    private Path write(String name, String text) throws IOException {
        Path path = dir.getRoot().toPath().resolve(name);
        Files.write(path, text.getBytes(StandardCharsets.UTF_8));
        return path;
    }

    @Test
    public void parsingRules() throws IOException {
        // The sample covers a key before any section, ";" and "#" comment lines, blanks around
        // section names, keys and values, an empty line, a line without "=", an empty section
        // header and a repeated [server].
        INIFileReader ini = new INIFileReader(write("a.ini", "orphan=1\n"
                + "; comment=1\n"
                + "  [server]  \n"
                + "# note=1\n"
                + "\n"
                + "  zonespec = zoneA  \n"
                + "url=http://h/?a=b\n"
                + "no equals sign\n"
                + "[]\n"
                + "empty=yes\n"
                + "[server]\n"
                + "zonespec=zoneB\n"
                + "isPublic=0\n"));
        assertEquals("zoneB", ini.getValue("server", "zonespec")); // repeated section merges, later key wins
        assertEquals("0", ini.getValue("server", "isPublic"));
        assertEquals("http://h/?a=b", ini.getValue("server", "url")); // split at the first '='
        // Keys after "[]" are found under the empty section name, and a later [server] switches
        // back to the merged section.
        assertEquals("yes", ini.getValue("", "empty"));
        // A line with no "=" is dropped rather than kept as a key with no value.
        assertNull(ini.getValue("server", "no equals sign"));
        assertNull(ini.getValue("server", "note"));
        // A key before the first section header cannot be reached with a null section name.
        assertNull(ini.getValue(null, "orphan"));
        assertNull(ini.getValue("server", "missing"));
        assertNull(ini.getValue("missing", "zonespec"));
        // A missing file fails the constructor; WebAppInterface.loadConfig falls back on it.
        assertThrows(IOException.class, () -> new INIFileReader(dir.getRoot().toPath().resolve("none.ini")));
    }

    @Test
    public void setValueThenSaveIsReadBack() throws IOException {
        Path path = write("config.ini", "[server]\nzonespec=zoneA\nisPublic=0\n[other]\nk=v\n");
        INIFileReader ini = new INIFileReader(path);
        ini.setValue("server", "isPublic", "1");
        // A value containing "=" survives the save, because reading splits only at the first "=".
        // Setting a key in a section that does not exist creates that section.
        ini.setValue("added", "x", "y=z");
        assertEquals("1", ini.getValue("server", "isPublic"));
        // save writes back to the path the reader was built from, which is why a second reader on
        // the same path sees the changes.
        ini.save();

        INIFileReader again = new INIFileReader(path);
        assertEquals("1", again.getValue("server", "isPublic"));
        assertEquals("zoneA", again.getValue("server", "zonespec"));
        assertEquals("v", again.getValue("other", "k"));
        assertEquals("y=z", again.getValue("added", "x"));
    }

    @Test
    public void readINIFileMergesAndIgnoresErrors() throws IOException {
        INIFileReader ini = new INIFileReader(write("base.ini", "[server]\nzonespec=zoneA\nisPublic=0\n"));
        // Merging keeps existing keys unless the new file sets them (isPublic 0 becomes 1) and
        // adds new sections such as net.
        ini.readINIFile(write("more.ini", "[server]\nisPublic=1\n[net]\nport=80\n").toString());
        assertEquals("zoneA", ini.getValue("server", "zonespec"));
        assertEquals("1", ini.getValue("server", "isPublic"));
        assertEquals("80", ini.getValue("net", "port"));
        // A missing file is ignored here and leaves the loaded values as they were.
        ini.readINIFile(dir.getRoot().toPath().resolve("none.ini").toString());
        assertEquals("80", ini.getValue("net", "port"));
    }
}
