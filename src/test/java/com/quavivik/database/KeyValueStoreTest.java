/*
 * Checks KeyValueStore's typed put and get calls, and that missing keys return the given defaults.
 * Before each test the singleton is cleared by reflection and init is called again, so each test
 * starts from a newly initialised store.
 */
package com.quavivik.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KeyValueStoreTest {

    @Before
    public void openFreshStore() throws Exception {
        Field instance = KeyValueStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // init runs after the reset, so getInstance in the tests returns the store built here.
        KeyValueStore.init(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void valuesComeBackInTheirTypesAndLaterPutsReplace() {
        KeyValueStore store = KeyValueStore.getInstance();
        store.put("tags", "a");
        // The later putString on the same key replaces the earlier put, so tags reads a,b.
        store.putString("tags", "a,b");
        store.put("mute", true);
        store.put("com.quavivik.pushsdk.SDK_TYPE", 3);

        assertEquals("a,b", store.getString("tags", ""));
        assertTrue(store.get("mute", false));
        assertEquals(3, store.get("com.quavivik.pushsdk.SDK_TYPE", 0));
    }

    @Test
    public void missingKeysGiveTheDefaults() {
        KeyValueStore store = KeyValueStore.getInstance();
        assertEquals("0", store.getString("version", "0"));
        assertFalse(store.get("mute", false));
        assertEquals(0, store.get("com.quavivik.pushsdk.SDK_TYPE", 0));
    }
}
