/*
 * Robolectric tests of StorageUtils.isPathUnavailable: it creates a missing directory and reports
 * it as available, and it reports a path beneath a plain file as unavailable.
 */
package com.quavivik.common.storage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StorageUtilsTest {

    @Test
    public void missingDirectoryIsCreatedAndAvailable() {
        File dir = new File(StorageUtils.getCacheDirectory(RuntimeEnvironment.getApplication()), "downloads/new");

        // The check also creates the missing folders as a side effect, which the next assertion
        // relies on.
        assertFalse(StorageUtils.isPathUnavailable(dir.getPath()));
        assertTrue(dir.isDirectory());
    }

    @Test
    public void pathUnderAFileIsUnavailable() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain-file");
        file.createNewFile();

        // No directory can be made under a regular file, so this path is unavailable.
        assertTrue(StorageUtils.isPathUnavailable(new File(file, "sub").getPath()));
    }
}
