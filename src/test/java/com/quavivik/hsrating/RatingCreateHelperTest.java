/*
 * Drives the rating dialog inside a Robolectric activity against the loopback HTTP server. Each
 * test checks four things: what was posted, which listener callbacks fired, the activity result
 * and the next activity started. setUp sets the rating provider and the event tracker on their
 * singletons and registers one listener with RatingChangeManager; tearDown removes that listener
 * and stops the server. openDialog shows the dialog for task "t1" with one offered tag, then
 * flushes fragment transactions and the main looper. Tests then click submit and read the recorded
 * requests, the `changes` list and the activity's shadow.
 */
package com.quavivik.hsrating;

import android.app.Application;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.RatingBar;

import com.quavivik.hsrating.constant.RatingConstantsKt;
import com.quavivik.hsrating.core.RatingHammer;
import com.quavivik.hsrating.create.RatingCreateHelper;
import com.quavivik.hsrating.model.Rating;
import com.quavivik.hsrating.model.RatingTag;
import com.quavivik.hstask.LoopbackApi;
import com.quavivik.hstask.lesson.rating.LessonRatingProvider;
import com.quavivik.hstask.lesson.share.LessonShareActivity;

import com.quavivik.framework.stats.StatsListener;
import com.quavivik.hsinterface.tracking.EventTracker;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Writing a rating: the dialog's stars, text and tags go through the lesson rating provider to
 * the loopback server; a good rating is announced to listeners, returned as the activity result
 * and leads to the share page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RatingCreateHelperTest {

    private LoopbackApi api;
    private FragmentActivity activity;
    /**
     * Each listener callback lands here as one string, in call order, so a single assertEquals on
     * toString checks both the events and their order. JUnit makes a new test instance per test,
     * so the list starts empty each time.
     */
    private final List<String> changes = new ArrayList<>();
    private final RatingChangeListener listener = new RatingChangeListener() {
        @Override
        public void onRatingChanged(String taskId, float changeRating, boolean add) {
            // Recorded as "changed:<taskId>:<rating>:<add>"; a float star value prints with a
            // decimal, so a 5-star change reads "changed:t1:5.0:true".
            changes.add("changed:" + taskId + ":" + changeRating + ":" + add);
        }

        @Override
        public void onCreateRating(String contentID, Rating rating) {
            // A null rating is recorded with the comment "null" rather than failing.
            changes.add("created:" + contentID + ":" + (rating == null ? null : rating.getComment()));
        }
    };

    @Before
    public void setUp() throws Exception {
        api = LoopbackApi.start();
        // The provider is held on a shared singleton, so it is set before any dialog opens and
        // submits through it.
        RatingHammer.INSTANCE.setProvider(new LessonRatingProvider());
        // the app sets its analytics tracker at start; the submit event is committed through it
        EventTracker.INSTANCE.setTracker(StatsListener.NOOP_LISTENER);
        // Registered on a shared manager, so tearDown must remove it; otherwise earlier test
        // instances would keep receiving rating changes.
        RatingChangeManager.INSTANCE.addListener(listener);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Dialog views using AppCompat widgets need an AppCompat theme on the host activity to
        // inflate.
        activity.setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
    }

    @After
    public void tearDown() {
        RatingChangeManager.INSTANCE.removeListener(listener);
        api.stop();
    }

    private DialogFragment openDialog() {
        RatingTag tag = new RatingTag();
        tag.setId("tag1");
        tag.setTitle("Clear voice");
        // A null existing rating opens the dialog for a new rating; anUpdateSendsTheSavedTagsAgain
        // passes a saved Rating instead.
        new RatingCreateHelper().startDialog("t1", activity, null, Collections.singletonList(tag), "Rate it");
        // Adds the dialog fragment now rather than on a later pass, and idling the main looper
        // runs posted view work, so getView() below is non-null.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Index 0 relies on the dialog being the only fragment this bare activity holds.
        return (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void aFiveStarRatingIsSentAnnouncedReturnedAndShared() throws Exception {
        // Registers the canned reply for this method and path; the server echoes id "r1", which
        // later shows up in the result intent.
        api.answer("POST", "/api/v1/tasks/t1/ratingsv2",
                "{\"status\":0,\"data\":{\"id\":\"r1\",\"star\":5,\"comment\":\"Great\"}}");
        DialogFragment dialog = openDialog();
        ((EditText) dialog.getView().findViewById(R.id.ratingContentET)).setText("Great");
        ((android.view.ViewGroup) dialog.getView().findViewById(R.id.ratingTags)).getChildAt(0).performClick();

        // The rating bar is never touched, so the 5.0 stars asserted below is the dialog's
        // starting value.
        dialog.getView().findViewById(R.id.submit).performClick();
        // Runs the posted handling of the server reply before anything is asserted.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        LoopbackApi.Request sent = api.last();
        JSONObject body = new JSONObject(sent.body);
        assertEquals("Great", body.getString("comment"));
        assertEquals(5.0, body.getDouble("star"), 0.0);
        assertEquals("tag1", body.getJSONArray("tags").getString(0));
        assertEquals(LoopbackApi.TOKEN, sent.headers.get("pragma-token"));
        // The star change is announced before the creation.
        assertEquals("[changed:t1:5.0:true, created:t1:Great]", changes.toString());
        assertEquals(RatingConstantsKt.ratingResultCode(), shadowOf(activity).getResultCode());
        // The returned Rating carries the server's id "r1", not anything typed in the dialog.
        Rating returned = (Rating) shadowOf(activity).getResultIntent().getSerializableExtra(RatingConstantsKt.extraRatingKey());
        assertEquals("r1", returned.getId());
        assertEquals(LessonShareActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLowRatingWithoutWordsIsNotSent() {
        DialogFragment dialog = openDialog();
        ((RatingBar) dialog.getView().findViewById(R.id.ratingBar)).setRating(2f);

        // No idle is needed here: the check and the toast must happen inside the click itself.
        dialog.getView().findViewById(R.id.submit).performClick();

        // `requests` is empty, so nothing reached the server; the assertion below it requires the
        // listener to have heard nothing either.
        assertTrue(api.requests.isEmpty());
        assertEquals(activity.getString(R.string.rating_input_empty_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(changes.isEmpty());
    }

    @Test
    public void anUpdateSendsTheSavedTagsAgain() throws Exception {
        api.answer("POST", "/api/v1/tasks/t1/ratingsv2",
                "{\"status\":0,\"data\":{\"id\":\"r1\",\"star\":5,\"comment\":\"Great\"}}");
        RatingTag tag = new RatingTag();
        tag.setId("tag1");
        tag.setTitle("Clear voice");
        // A separate object with the same id and title as the offered tag, standing for the tag
        // stored with the saved rating.
        RatingTag saved = new RatingTag();
        saved.setId("tag1");
        saved.setTitle("Clear voice");
        Rating rating = new Rating();
        rating.setId("r1");
        rating.setStar(5f);
        rating.setComment("Great");
        rating.setTags(Collections.singletonList(saved));
        // Passing the saved rating opens the dialog as an update; submit is then pressed without
        // touching stars, text or tags.
        new RatingCreateHelper().startDialog("t1", activity, rating, Collections.singletonList(tag), "Rate it");
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);

        dialog.getView().findViewById(R.id.submit).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Exactly one entry, "tag1", is sent, although that tag is both offered and saved.
        assertEquals("[\"tag1\"]", new JSONObject(api.last().body).getJSONArray("tags").toString());
    }
}
