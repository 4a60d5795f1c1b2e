/*
 * Follows the share page from the rating step that opens it through to the call into the share
 * module. The module is replaced by a dynamic proxy that records every three-argument share call
 * and keeps the listener the page registers. The test then calls that listener by hand to play a
 * successful share back into the page. The second test builds the page with no extras and expects
 * it to finish during setup.
 */
package com.quavivik.hstask.lesson.share;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.framework.stats.StatsListener;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hseventbus.HSEventBusImpl;
import com.quavivik.hsibusiness.share.HSShareHammer;
import com.quavivik.hsibusiness.share.HSShareListener;
import com.quavivik.hsibusiness.share.IHSShare;
import com.quavivik.hsibusiness.share.model.HSShareChannel;
import com.quavivik.hsibusiness.share.model.HSShareModel;
import com.quavivik.hsimpl.HSStorageImpl;
import com.quavivik.hsinterface.eventbus.HSEventBusHammer;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hstask.LoopbackApi;
import com.quavivik.hstask.R;
import com.quavivik.hstask.lesson.rating.LessonRatingProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page offered after a good lesson rating: the lesson's teacher, and a share of the lesson to
 * the tapped channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBaseApplication.class)
public class LessonShareActivityTest {

    private LoopbackApi api;
    /**
     * Argument arrays of recorded share calls; as the test reads them, index 1 is the channel and
     * index 2 the share model.
     */
    private final List<Object[]> shares = new ArrayList<>();
    /**
     * Set only when the page calls setShareListener and null until then, so the test uses it after
     * the page is set up.
     */
    private HSShareListener shareListener;

    @Before
    public void setUp() throws Exception {
        api = LoopbackApi.start(false);
        // Storage, event bus and tracker are process-wide singletons the page reaches, so they are
        // injected before any activity is built.
        PreferenceStore.INSTANCE.inject(new HSStorageImpl());
        HSEventBusHammer.INSTANCE.inject(new HSEventBusImpl());
        EventTracker.getInstance().setTracker(StatsListener.NOOP_LISTENER);
        // The share module: records each share to a channel and keeps the listener it is given.
        HSShareHammer.INSTANCE.inject((IHSShare) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IHSShare.class}, (proxy, method, args) -> {
                    // Only share calls with exactly three arguments are recorded; every call,
                    // recorded or not, returns null.
                    if (method.getName().equals("share") && args.length == 3) {
                        shares.add(args);
                    } else if (method.getName().equals("setShareListener")) {
                        // Keeps the latest listener given, replacing any earlier one.
                        shareListener = (HSShareListener) args[0];
                    }
                    return null;
                }));
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void goodRatingOpensTheShareOfTheLessonAndASuccessfulShareClosesIt() {
        // Teacher name and share URL for lesson t1; the shared link gets a query appended, so the
        // test checks only its prefix.
        api.answer("GET", "/api/v1/tasks/t1", "{\"status\":0,\"data\":{\"id\":\"t1\",\"title\":\"Listening 101\","
                + "\"share_url\":\"http://share.example/t1\",\"creator\":{\"name\":\"Ms. Li\"}}}");
        // The rating module's share step for lessons opens this page.
        Activity ratingScreen = Robolectric.setupActivity(Activity.class);
        // A rating of 5 for t1; the next intent started from the rating screen is expected to be
        // the share page.
        new LessonRatingProvider().share(ratingScreen, 5f, "t1");
        Intent started = shadowOf(ratingScreen).getNextStartedActivity();
        assertEquals(LessonShareActivity.class.getName(), started.getComponent().getClassName());

        // Builds the page from the exact intent the rating step produced, so it sees the extras
        // the rating module set.
        LessonShareActivity activity = Robolectric.buildActivity(LessonShareActivity.class, started).setup().get();
        // Lets the lesson answer arrive so the teacher name is filled in.
        ShadowLooper.idleMainLooper();
        assertEquals("Ms. Li", ((TextView) activity.findViewById(R.id.teacher_name)).getText().toString());

        // The third button is QQ.
        ((LinearLayout) activity.findViewById(R.id.share_view)).getChildAt(2).performClick();
        // One tap gives exactly one share call, on the QQ friend channel.
        assertEquals(1, shares.size());
        assertEquals(HSShareChannel.CHANNEL_QQ_FRIEND, shares.get(0)[1]);
        HSShareModel model = (HSShareModel) shares.get(0)[2];
        assertTrue(model.getLink().startsWith("http://share.example/t1?"));
        // The model carries the lesson id as its share id.
        assertEquals("t1", model.getShareId());

        // The page stays open after the tap until the share module reports success.
        assertFalse(activity.isFinishing());
        // Plays the module's success back through the captured listener, as the module itself
        // would.
        shareListener.onShareSuccess(model, HSShareChannel.CHANNEL_QQ_FRIEND);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutALessonThePageClosesAtOnce() {
        LessonShareActivity activity = Robolectric.buildActivity(LessonShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LessonShareActivity.class)).setup().get();
        // With no lesson in the intent, the page finishes during setup.
        assertTrue(activity.isFinishing());
    }
}
