/*
 * Runs FileLogWriter under Robolectric with a plain Application, writing into a temporary folder.
 * It reads back every file whose name starts with a prefix and "_". It checks that entries go to
 * the regular or error file by level, that debug entries are dropped, that a writer added twice
 * writes once, and that a full file moves the writer to the next index.
 */
package com.welnelin.android.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static String read(File dir, String prefix) throws Exception {
        File[] files = dir.listFiles((d, name) -> name.startsWith(prefix + "_"));
        StringBuilder text = new StringBuilder();
        for (File f : files) text.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        return text.toString();
    }

    @Test
    public void entriesReachTheFilesByLevel() throws Exception {
        File dir = folder.newFolder();
        FileLogWriter writer = new FileLogWriter(dir, "app", "err", null, null);
        Log.addWriter(writer);
        Log.addWriter(writer);

        Log.error("Pay", "order failed");
        Log.warn("Cart", "stock low");
        Log.debug("Cart", "dropped below the minimum level");
        Log.info("Home", "loaded");
        // Entries may reach the files after the calls return, so this polls up to 50 × 20 ms,
        // about 1 s, for the last one written.
        for (int i = 0; i < 50 && !read(dir, "app").contains("loaded"); i++) Thread.sleep(20);

        String errors = read(dir, "err");
        String regular = read(dir, "app");
        assertTrue(errors, errors.contains("[ERROR][Pay]\torder failed"));
        // split with limit -1 keeps trailing empty parts, so the part count minus one equals the
        // number of occurrences even when the text ends with the message.
        assertEquals("a writer added twice gets each entry once", 1, errors.split("order failed", -1).length - 1);
        assertTrue(regular, regular.contains("[WARN][Cart]\tstock low"));
        assertTrue(regular, regular.contains("[INFO][Home]\tloaded"));
        assertFalse(regular.contains("dropped"));
        assertFalse(regular.contains("order failed"));
    }

    @Test
    public void aFullFileMovesOnToTheNextIndex() throws Exception {
        File dir = folder.newFolder();
        FileLogWriter writer = new FileLogWriter(dir, "app", "err", null, null);
        File first = writer.createLogFile("app");
        // Filling the first file with 2 MiB of zero bytes makes it count as full, so the next call
        // must name a file with index 1.
        Files.write(first.toPath(), new byte[2 * 1024 * 1024]);
        assertTrue(writer.createLogFile("app").getName().endsWith("_1.log"));
        assertEquals(-1, new FileLogWriter(new File(dir, "missing"), "app", "err", null, null)
                .writeToFile(android.util.Log.INFO, "t", "m", ""));
    }
}
