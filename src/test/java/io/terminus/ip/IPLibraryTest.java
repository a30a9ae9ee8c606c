/*
 * Checks IPLibrary lookups against the default dictionary and against temporary dictionary files
 * whose lines give a start address, an end address and info words; also checks the failures for
 * malformed addresses and missing files.
 */
package io.terminus.ip;

import static org.junit.Assert.assertArrayEquals;

import com.google.common.base.Charsets;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IPLibraryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes each argument as one UTF-8 line of a fresh temp file, which the rule deletes after
     * the test, and loads that file as the dictionary.
     */
    private IPLibrary dict(String... lines) throws IOException {
        File file = tmp.newFile();
        Files.asCharSink(file, Charsets.UTF_8).writeLines(Arrays.asList(lines));
        return new IPLibrary(file.getPath());
    }

    @Test
    public void bundledDictionary() throws IOException {
        IPLibrary library = new IPLibrary();
        assertArrayEquals(new String[]{"private", "network"}, library.ipInfo("10.1.2.3"));
        assertArrayEquals(new String[]{"private", "network"}, library.ipInfo("192.168.0.0"));
    }

    @Test
    public void userDictionary() throws IOException {
        IPLibrary library = dict("0.0.0.0 1.255.255.255 a b", "2.0.0.0 255.255.255.255 c d");
        assertArrayEquals(new String[]{"a", "b"}, library.ipInfo("1.2.3.4"));
        assertArrayEquals(new String[]{"c", "d"}, library.ipInfo("200.1.1.1"));
    }

    @Test
    public void infoWords() throws IOException {
        // A single word yields {word, null}; four words yield three slots, with the third and
        // fourth words joined by a space.
        IPLibrary library = dict("0.0.0.0 1.255.255.255 one", "2.0.0.0 255.255.255.255 a b c d");
        assertArrayEquals(new String[]{"one", null}, library.ipInfo("1.0.0.0"));
        assertArrayEquals(new String[]{"a", "b", "c d"}, library.ipInfo("2.0.0.1"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void malformedAddress() throws IOException {
        // Only three octets, so the address is rejected.
        new IPLibrary().ipInfo("1.2.3");
    }

    @Test(expected = IOException.class)
    public void missingDictionary() throws IOException {
        new IPLibrary(new File(tmp.getRoot(), "missing.txt").getPath());
    }
}
