/*
 * One Robolectric test of the SnappyDbStorage singleton. It writes an int, a string, a string set
 * and a Long array, removes the string, then calls initDB again with the same name. After that it
 * reads everything back and checks the defaults for a removed key, a wrong type and a missing key.
 */
package com.quavivik.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SnappyDbStorageTest {

    @Test
    public void valuesSurviveReopeningAndMissingKeysGiveDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        SnappyDbStorage storage = SnappyDbStorage.INSTANCE;
        storage.initDB(app, "test");
        storage.putInt("count", 7);
        storage.putString("name", "anna");
        storage.putStringSet("tags", new HashSet<>(Arrays.asList("a", "b")));
        storage.putObjectArray("ids", new Long[]{1L, 2L});
        storage.remove("name");

        // This second initDB comes before every read, so each value checked below has to survive
        // it.
        storage.initDB(app, "test");

        assertEquals(7, storage.getInt("count", -1));
        assertNull(storage.getString("name", null));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), storage.getStringSet("tags"));
        assertArrayEquals(new Long[]{1L, 2L}, storage.getObjectArray("ids", Long.class));
        // A boolean read of the int key "count" must give the false default it was passed.
        assertFalse(storage.getBoolean("count", false));
        assertEquals(5L, storage.getLong("missing", 5L));
    }
}
