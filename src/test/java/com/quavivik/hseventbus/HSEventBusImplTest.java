package com.quavivik.hseventbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.quavivik.hsinterface.eventbus.HSEventBusHammer;
import com.quavivik.hsinterface.eventbus.HSEventBusListener;

import org.jetbrains.annotations.NotNull;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HSEventBusImplTest {

    /**
     * Records each message as name/action followed by the map's toString, e.g. qr_type/done{k=v},
     * and keeps the thread of the last call.
     */
    static class Recorder implements HSEventBusListener {
        final List<String> messages = new ArrayList<>();
        Thread thread;

        @Override
        public void onReceiveMsg(@NotNull String name, @NotNull String action, @NotNull Map<String, String> params) {
            thread = Thread.currentThread();
            messages.add(name + "/" + action + params);
        }
    }

    @Before
    public void setUp() {
        // A fresh bus for each test, so registrations do not carry over.
        HSEventBusHammer.INSTANCE.inject(new HSEventBusImpl());
    }

    @Test
    public void postFromABackgroundThreadIsDeliveredOnTheMainThread() throws Exception {
        Recorder listener = new Recorder();
        HSEventBusHammer.INSTANCE.register("qr_type", listener);

        Thread poster = new Thread(() -> {
            Map<String, String> params = new HashMap<>();
            params.put("k", "v");
            HSEventBusHammer.INSTANCE.post("qr_type", "done", params);
        });
        poster.start();
        // join makes sure the post has returned; the empty check then shows that delivery waits
        // for the main looper instead of running on the posting thread.
        poster.join();
        assertTrue(listener.messages.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[qr_type/done{k=v}]", listener.messages.toString());
        assertSame(Looper.getMainLooper().getThread(), listener.thread);
    }

    @Test
    public void schemePostIsParsedAndDecodedAndReachesOnlyItsType() {
        Recorder listener = new Recorder();
        Recorder other = new Recorder();
        HSEventBusHammer.INSTANCE.register("qr_type", listener);
        HSEventBusHammer.INSTANCE.register("other", other);

        // The query value is percent-decoded: a%26b%3Dc becomes a&b=c, so the encoded & and = stay
        // inside the one parameter instead of splitting it.
        HSEventBusHammer.instance.post("hsmsg://qr_type/qr_action_success?qr_par_result=a%26b%3Dc");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[qr_type/qr_action_success{qr_par_result=a&b=c}]", listener.messages.toString());
        assertTrue(other.messages.isEmpty());
    }

    @Test
    public void unregisteredListenerGetsNothing() {
        Recorder listener = new Recorder();
        HSEventBusHammer.INSTANCE.register("t", listener);
        // After unregister the type has no listener, so the post reaches nobody.
        HSEventBusHammer.INSTANCE.unregister("t", listener);

        HSEventBusHammer.instance.post("hsmsg://t/a");
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(listener.messages.isEmpty());
    }
}
