/*
 * Checks AppConfigImpl's switches after the environment is set up with version name 1.0. A server
 * config may be cached under key_app_config before a new AppConfigImpl is injected, and then the
 * switches are read. A cached version 1 with league off overrides the asset's league switch but
 * leaves the local welcome switch alone, while a cached version 2 is ignored.
 */
package com.quavivik.hsibusiness.appconfig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsimpl.HSStorageImpl;
import com.quavivik.hsimpl.JSONParserImpl;
import com.quavivik.hsinterface.json.JSONHammer;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.normandy.di.appconfig.AppConfigImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The switches come from assets/app_config.json, or from the cached server config of the same version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AppConfigSwitchTest {

    @Before
    public void setUp() {
        AppEnvironment.getInstance().init(RuntimeEnvironment.getApplication(), "1.0", "test");
        JSONHammer.INSTANCE.inject(new JSONParserImpl());
        PreferenceStore.INSTANCE.inject(new HSStorageImpl());
    }

    /**
     * Stores an AppConfig where only the version and the league switch are set.
     */
    private void cacheServerConfig(int version) {
        AppConfig server = new AppConfig();
        server.setVersion(version);
        server.setLeague(false);
        PreferenceStore.INSTANCE.putObject("key_app_config", server, false);
    }

    @Test
    public void assetSwitchesApplyWithoutCache() {
        // The config is taken when the impl is created and injected, so the tests that need a
        // cache write it before this call.
        AppConfigHarmmer.INSTANCE.inject(new AppConfigImpl());
        assertTrue(AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_TAB_LEAGUE));
        assertTrue(AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_LOCAL_SHOW_WELCOME));
    }

    @Test
    public void cachedConfigOfSameVersionWinsButLocalKeysStay() {
        cacheServerConfig(1);
        AppConfigHarmmer.INSTANCE.inject(new AppConfigImpl());
        assertFalse(AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_TAB_LEAGUE));
        // KEY_LOCAL_SHOW_WELCOME keeps its asset value even though the cached config never sets
        // it.
        assertTrue(AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_LOCAL_SHOW_WELCOME));
    }

    @Test
    public void cachedConfigOfAnotherVersionIsIgnored() {
        cacheServerConfig(2);
        AppConfigHarmmer.INSTANCE.inject(new AppConfigImpl());
        // League stays on because the version-2 cache does not match, so the asset switches apply.
        assertTrue(AppConfigHarmmer.INSTANCE.isSwitchOpen(AppConfigKey.KEY_TAB_LEAGUE));
    }
}
