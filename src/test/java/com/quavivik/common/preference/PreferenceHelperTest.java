/*
 * Robolectric tests of the PreferenceHelper singleton. A static field is reset before each test so
 * getInstance(context) builds a fresh instance on this test's application. Values put through the
 * helper must land in a shared-preferences file, be readable through the no-argument getInstance,
 * and default once removed. Objects are stored as JSON strings.
 */
package com.quavivik.common.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferenceHelperTest {

    private Context context;

    @Before
    public void forgetInstanceOfEarlierTest() throws Exception {
        // Clears the private static instance left by an earlier test through reflection.
        Field instance = PreferenceHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void storedValuesAreReadBackUntilRemoved() {
        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        helper.putString("token", "abc");
        helper.putLong("last_sms", 42L);

        // The no-argument getInstance returns the instance created with the context.
        assertSame(helper, PreferenceHelper.getInstance());
        // Reading the preference file directly shows that puts are written there.
        assertEquals("abc", context.getSharedPreferences("quavivik_preferences", Context.MODE_PRIVATE).getString("token", null));
        assertEquals(42L, PreferenceHelper.getInstance().getLong("last_sms", 0L));

        helper.remove("token");
        // After removal, the caller's default is returned.
        assertEquals("", helper.getString("token", ""));
    }

    @Test
    public void putObjectStoresJson() {
        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        HashMap<Long, Integer> counts = new HashMap<Long, Integer>();
        counts.put(7L, 3);
        helper.putObject("key_circle_topic_count", counts);

        // The Long key is written as the string "7", since JSON object keys are strings.
        assertEquals("{\"7\":3}", helper.getString("key_circle_topic_count", null));
    }
}
