/*
 * Tests FileUtil's path helpers and a write, read, measure and delete cycle inside a JUnit
 * temporary folder.
 */
package com.quavivik.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void splitsPathIntoFolderNameAndExtension() {
        // The directory is everything before the last separator, and the base name drops the
        // extension.
        assertEquals("dir/sub", FileUtil.getDirectory("dir/sub/song.mp3"));
        assertEquals("song", FileUtil.getBaseName("dir/sub/song.mp3"));
        assertEquals("mp3", FileUtil.getExtension("dir/sub/song.mp3"));
        // A name without a dot has an empty extension.
        assertEquals("", FileUtil.getExtension("dir/README"));
    }

    @Test
    public void appendsThenReadsBackAndDeletesTheFolder() {
        File dir = new File(temp.getRoot(), "a/b");
        String path = new File(dir, "debug.txt").getPath();

        // True means append, so the second write adds to the first; the folders a/b are created
        // along the way.
        FileUtil.writeFile(path, "one---", true);
        FileUtil.writeFile(path, "two---", true);

        assertEquals("one---two---", FileUtil.readFile(path, "UTF-8").toString());
        // 12 is the two 6-byte writes added together.
        assertEquals(12, FileUtil.getFolderSize(new File(temp.getRoot(), "a")));
        FileUtil.deleteFile(new File(temp.getRoot(), "a"));
        assertFalse(dir.exists());
        // Once the file is gone, readFile returns null.
        assertNull(FileUtil.readFile(path, "UTF-8"));
    }
}
