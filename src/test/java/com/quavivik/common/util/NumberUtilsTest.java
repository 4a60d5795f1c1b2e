/*
 * Checks that NumberUtils parses integers, longs and decimals from text, trimming blanks, and
 * falls back to zero for null, empty, malformed or out-of-range input.
 */
package com.quavivik.common.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumberUtilsTest {

    @Test
    public void parsesNumbersWithBlanksAround() {
        assertEquals(12, NumberUtils.toInt(" 12 "));
        // 9007199254740993 is 2^53 + 1, which a double cannot hold exactly, so the parse must stay
        // in long arithmetic.
        assertEquals(9007199254740993L, NumberUtils.parseLong("9007199254740993"));
        assertEquals(0.85f, NumberUtils.parseDecimal("0.85"), 0f);
    }

    @Test
    public void missingOrBadTextGivesZero() {
        assertEquals(0, NumberUtils.toInt(null));
        assertEquals(0, NumberUtils.toInt("3.5"));
        assertEquals(0L, NumberUtils.parseLong(""));
        // Twenty digits exceed Long.MAX_VALUE, so overflow also gives 0 rather than an exception.
        assertEquals(0L, NumberUtils.parseLong("99999999999999999999"));
        assertEquals(0f, NumberUtils.parseDecimal("abc"), 0f);
    }
}
