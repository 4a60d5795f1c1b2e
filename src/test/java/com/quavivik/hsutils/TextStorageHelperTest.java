/*
 * Checks that TextStorageHelper appends records to a store chosen by a path and a name, and that
 * it reads them back split on a key, using Robolectric's application context.
 */
package com.quavivik.hsutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextStorageHelperTest {

    /** Records appended with their split key read back in order, split on the key. */
    @Test
    public void appendedRecordsReadBackInOrder() {
        Context context = RuntimeEnvironment.application;
        // The store has to be empty at the start for the later comparison to hold.
        assertTrue(TextStorageHelper.readItems(context, "/task", "lesson_reading", "@").isEmpty());

        // Each record ends with the "@" key. Splitting gives the two records without their keys
        // and with no empty trailing item.
        TextStorageHelper.appendText(context, "/task", "lesson_reading", "t1/s1/a1@");
        TextStorageHelper.appendText(context, "/task", "lesson_reading", "t2/s2/a2@");

        assertEquals(Arrays.asList("t1/s1/a1", "t2/s2/a2"),
                TextStorageHelper.readItems(context, "/task", "lesson_reading", "@"));
    }
}
