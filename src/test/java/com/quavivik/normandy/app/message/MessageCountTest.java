/*
 * Robolectric tests for MessageCountManager's unread count. setUp injects an app config whose
 * switches are all on and whose AppConfig each test can change. It creates the manager and only
 * then registers a listener that records, in order, each value MessageNotifyManager sends to its
 * listeners. Each test then triggers a refresh or a load and checks the loopback server's requests
 * and the recorded values.
 */
package com.quavivik.normandy.app.message;

import android.app.Application;

import com.quavivik.hsibusiness.appconfig.AppConfig;
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer;
import com.quavivik.hsibusiness.appconfig.AppConfigKey;
import com.quavivik.hsibusiness.appconfig.IAppConfig;
import com.quavivik.hsimpl.HSStorageImpl;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.league.LeagueLoopback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The unread-message dot: MessageCountManager asks the node host's count path and tells the
 * listening views whether messages wait.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCountTest {

    private LeagueLoopback api;
    /**
     * Returned by the injected config, so a test can change its settings before it calls the
     * manager.
     */
    private final AppConfig config = new AppConfig();
    /**
     * Every value delivered to the listener, oldest first.
     */
    private final List<Boolean> shown = new ArrayList<>();
    private final MessageNotifyListener listener = new MessageNotifyListener() {
        @Override
        public void showMessageNotifyView(boolean showMessageNotify) {
            shown.add(showMessageNotify);
        }
    };

    @Before
    public void setUp() throws Exception {
        api = LeagueLoopback.start();
        PreferenceStore.INSTANCE.inject(new HSStorageImpl());
        AppConfigHarmmer.INSTANCE.inject(new IAppConfig() {
            // Every switch answers true; the third test blocks the request through the AppConfig
            // flag instead.
            @Override public boolean isSwitchOpen(AppConfigKey key) { return true; }
            @Override public AppConfig getAppConfig() { return config; }
            @Override public void initConfig() { }
            @Override public void syncConfig() { }
        });
        // The manager clears the dot once when it is made; that happens before the listener joins.
        MessageCountManager.getInstance();
        MessageNotifyManager.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        // MessageNotifyManager is reached through getInstance, so the listener is removed here to
        // keep it out of the next test.
        MessageNotifyManager.getInstance().removeListener(listener);
        api.stop();
    }

    @Test
    public void unreadMessagesFromTheServerShowTheDot() {
        // An unread count of 3 is above zero, so the dot is to be shown.
        api.answer("GET", "/api/v1/me/messagesv2/count", "{\"status\":0,\"data\":{\"unread\":3}}");

        // No looper idle follows, so the request and both callbacks complete before this call
        // returns.
        MessageCountManager.getInstance().refreshUnreadCount();

        // A refresh first clears the dot, then the count of 3 shows it.
        assertEquals(2, shown.size());
        assertEquals(false, shown.get(0));
        assertEquals(true, shown.get(1));
    }

    @Test
    public void aFailedCountLeavesTheDotAsItIs() {
        // No answer for the path: the server replies 404.
        MessageCountManager.getInstance().loadUnreadCount(false);

        // Exactly one request went out, and its failure produced no callback.
        assertEquals(1, api.requests.size());
        assertEquals(0, shown.size());
    }

    @Test
    public void withTheQuavivikElementsHiddenNothingIsAsked() {
        // With this flag off, the manager neither sends the request nor notifies the listeners.
        config.setShowQuavivikElemnt(false);

        MessageCountManager.getInstance().refreshUnreadCount();

        assertNull(api.last("/api/v1/me/messagesv2/count"));
        assertEquals(0, shown.size());
    }
}
