/*
 * Checks that after CrashHandler.init, the default uncaught-exception handler writes a crash
 * record first and then passes the same throwable on to the handler that was installed before
 * init. The test installs a recording handler before init to act as that earlier handler, and
 * restores the original handler after the test.
 */
package com.dallarix.crash;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dallarix.CrashTags;
import com.dallarix.UbaConfig;
import com.dallarix.log.UbaLog;

import org.junit.After;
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
public class CrashHandlerTest {

    private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    @Test
    public void uncaughtExceptionIsRecordedInLogDirectoryThenPassedOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UbaConfig.INSTANCE.logPath = new File(app.getCacheDir(), "log").getPath();
        UbaLog.configure(true, true);
        // One-element arrays serve as holders that the anonymous handler can write into.
        final Throwable[] passedOn = new Throwable[1];
        final boolean[] recordedFirst = new boolean[1];
        final File record = new File(UbaConfig.INSTANCE.logPath, CrashTags.RECORD_FILE_NAME);
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // Records whether the file already existed when the exception reached this
                // handler, which proves the record was written before the exception was passed on.
                recordedFirst[0] = record.exists();
                passedOn[0] = e;
            }
        });
        // The test relies on init treating the handler in place at this moment as the one to pass
        // exceptions on to.
        CrashHandler.getInstance().init(app);

        IllegalStateException crash = new IllegalStateException("boom");
        // The handler is called directly on the current thread, so no thread actually dies.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        // assertSame requires the very same instance, not a wrapper around it.
        assertSame(crash, passedOn[0]);
        assertTrue(recordedFirst[0]);
        String text = new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8);
        // The exception title must be followed directly by the exception class name.
        assertTrue(text, text.contains(CrashTags.EXCEPTION_TITLE + "java.lang.IllegalStateException"));
        assertTrue(text, text.contains("boom"));
        assertTrue(text, text.contains(CrashTags.CRASH_END));
    }
}
