/*
 * Robolectric tests of DeviceIdGenerator: the first call makes a non-empty id and stores it in a
 * named shared-preferences file, and later calls return the stored value, including one put there
 * by hand.
 */
package com.quavivik.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceIdGeneratorTest {

    @Test
    public void deviceIdIsMadeOnceAndKeptInPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        // The first call generates the id and stores it.
        String first = DeviceIdGenerator.getDeviceId(context);

        assertFalse(first.isEmpty());
        assertEquals(first, DeviceIdGenerator.getDeviceId(context));
        assertEquals(first, context.getSharedPreferences("common_device_id", Context.MODE_PRIVATE)
                .getString("device_id", null));
    }

    @Test
    public void storedIdWins() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the id is present before getDeviceId reads it.
        context.getSharedPreferences("common_device_id", Context.MODE_PRIVATE).edit()
                .putString("device_id", "kept-id").commit();

        assertEquals("kept-id", DeviceIdGenerator.getDeviceId(context));
    }
}
