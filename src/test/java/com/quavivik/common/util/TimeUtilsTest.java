/*
 * Checks that TimeUtils formats and parses times in the JVM default time zone, pinned to GMT+08:00
 * for each test, and that unparsable or null text gives 0.
 */
package com.quavivik.common.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeUtilsTest {

    /**
     * The default zone from before the test; TimeZone.setDefault is JVM-wide, so tearDown restores
     * it to keep other tests unaffected.
     */
    private TimeZone saved;

    @Before
    public void setUp() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void formatsMillisInTheDeviceZone() {
        // Epoch 0 in GMT+08:00 is eight hours past midnight UTC; 65,000 ms is 1 min 5 s, which a
        // whole-hour offset cannot change in an mm:ss pattern.
        assertEquals("1970-01-01 08:00", TimeUtils.formatMillis(0L, "yyyy-MM-dd HH:mm"));
        assertEquals("01:05", TimeUtils.formatMillis(65_000L, "mm:ss"));
    }

    @Test
    public void parsesWhatItFormats() {
        long millis = TimeUtils.parseMillis("2017-03-01 12:30", "yyyy-MM-dd HH:mm");

        assertEquals("2017-03-01 12:30", TimeUtils.formatMillis(millis, "yyyy-MM-dd HH:mm"));
    }

    @Test
    public void unparsableTimeGivesZero() {
        assertEquals(0L, TimeUtils.parseMillis("not a date", "yyyy-MM-dd HH:mm"));
        assertEquals(0L, TimeUtils.parseMillis(null, "yyyy-MM-dd HH:mm"));
    }
}
