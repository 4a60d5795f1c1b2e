/*
 * Robolectric tests of Logger's debug switch, using ShadowLog's captured entries: with debug off
 * only errors are written, and with debug on log() writes a debug entry under DEFAULT_TAG.
 */
package com.quavivik.common.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.util.Log;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerTest {

    @After
    public void tearDown() {
        // The switch is static, so it is set back to on after each test so the next test does not
        // inherit it.
        Logger.setDebug(true);
    }

    @Test
    public void debugSwitchOffKeepsOnlyErrors() {
        Logger.setDebug(false);
        Logger.debug("TagA", "quiet");
        Logger.info("TagA", "quiet too");
        Logger.error("TagA", "loud");

        // Of the three calls under this tag, only the error was written.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TagA");
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("loud", logs.get(0).msg);
    }

    @Test
    public void debugSwitchOnLogsUnderTheDefaultTag() {
        Logger.setDebug(true);
        Logger.log("hello");

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Logger.DEFAULT_TAG);
        // The last entry is checked, because other entries may already be logged under the default
        // tag.
        assertEquals(Log.DEBUG, logs.get(logs.size() - 1).type);
        assertEquals("hello", logs.get(logs.size() - 1).msg);
    }
}
