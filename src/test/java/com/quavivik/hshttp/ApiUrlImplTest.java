/*
 * Checks that ApiUrlImpl picks a key's host by index from its "<key>_url" string-array, with the
 * environment read at each lookup rather than at construction.
 */
package com.quavivik.hshttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.framework.env.HJEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The app finds each host in its "<key>_url" string-array, by the environment it runs in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiUrlImplTest {

    @Before
    public void setUp() {
        AppEnvironment.getInstance().setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theHostFollowsTheEnvironment() {
        // Built before the environment changes; the same instance answers both lookups.
        ApiUrlImpl urls = new ApiUrlImpl();
        AppEnvironment.getInstance().updateEnvironment(HJEnvironment.ENV_BETA);
        // Beta selects index 2 of node_url; release selects index 3.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.node_url)[2],
                urls.getApiUrl("node"));
        AppEnvironment.getInstance().updateEnvironment(HJEnvironment.ENV_RELEASE);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.node_url)[3],
                urls.getApiUrl("node"));
    }

    @Test
    public void aKeyWithoutHostsGivesNull() {
        // No nohost_url array exists, so the lookup returns null instead of throwing.
        assertNull(new ApiUrlImpl().getApiUrl("nohost"));
    }
}
