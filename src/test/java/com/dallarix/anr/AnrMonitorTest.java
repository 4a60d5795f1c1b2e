/*
 * Checks that AnrMonitor writes an ANR record into the log directory when the main thread stops
 * answering. The test points the log path at a cache directory, starts a monitor, then polls for
 * the record file before checking its contents.
 */
package com.dallarix.anr;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dallarix.CrashTags;
import com.dallarix.UbaConfig;
import com.dallarix.log.UbaLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnrMonitorTest {

    @Test
    public void mainThreadThatStopsAnsweringIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A log directory of its own under the app cache makes the record file's location known to
        // the test.
        UbaConfig.INSTANCE.logPath = new File(app.getCacheDir(), "anr-log").getPath();
        UbaLog.configure(true, true);
        File record = new File(UbaConfig.INSTANCE.logPath, CrashTags.RECORD_FILE_NAME);

        // The test holds the main thread, so the monitor's tick never runs.
        new AnrMonitor(app, 100);
        // Polls every 50 ms for up to 5000 ms; the assertion below fails if no record has appeared
        // by then.
        long end = System.currentTimeMillis() + 5000;
        while (!record.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }

        assertTrue(record.exists());
        String text = new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8);
        // The file text is the failure message, so a failing run shows what was written.
        assertTrue(text, text.contains(CrashTags.ANR_TITLE));
    }
}
