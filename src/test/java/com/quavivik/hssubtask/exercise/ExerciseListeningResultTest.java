/*
 * Opens ExerciseListeningResultActivity for subtask "s1" of task "t1" and serves the stored record
 * from the loopback server. It then checks the result view's title, score line and sentence list.
 * setUp starts the server, sets a no-op tracker and a timer, and connects bindService for
 * AudioPlayService to a created service. tearDown stops the server.
 */
package com.quavivik.hssubtask.exercise;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quavivik.content.exerciselistener.ExerciseListeningResultView;
import com.quavivik.framework.stats.StatsListener;
import com.quavivik.hjaudioplayer.service.AudioPlayService;
import com.quavivik.hsbase.HSBaseApplication;
import com.quavivik.hsibusiness.timer.TimerHammer;
import com.quavivik.hsimpl.TimerImpl;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hssubtask.R;
import com.quavivik.hssubtask.exercise.api.ExerciseListeningSubtaskV2;
import com.quavivik.hstask.LoopbackApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The dictation result screen loads the stored record and shows each sentence with the words the
 * user put in, right or struck through.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HSBaseApplication.class)
public class ExerciseListeningResultTest {

    private LoopbackApi api;

    @Before
    public void setUp() throws Exception {
        api = LoopbackApi.start();
        EventTracker.getInstance().setTracker(StatsListener.NOOP_LISTENER);
        TimerHammer.INSTANCE.inject(new TimerImpl());
        // PlayControl binds the audio service when the sentence list starts up.
        Application app = RuntimeEnvironment.getApplication();
        AudioPlayService service = Robolectric.buildService(AudioPlayService.class).create().get();
        // Without this, binding from the sentence list's player would not connect.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioPlayService.class),
                service.onBind(new Intent(app, AudioPlayService.class)));
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    public void theStoredRecordIsShownSentenceBySentence() {
        // One record with score 0.5 and the answers "cat,dog", filling the question's two blanks
        // in order; "dog" differs from the correct "cow".
        api.answer("GET", "/api/v1/tasks/t1/subtasks/s1/records", "{\"status\":0,\"data\":{\"totalCount\":1,\"data\":[{\"version\":1,\"score\":0.5,"
                + "\"results\":\"cat,dog\",\"content\":[{\"question\":\"The ____ and the ____.\",\"correctWords\":[\"cat\",\"cow\"],"
                + "\"translation\":\"Mao he niu.\"}]}]}}");
        // The record path is built from the subtask id here and the "taskid" extra:
        // /api/v1/tasks/t1/subtasks/s1/records.
        ExerciseListeningSubtaskV2 subtask = new ExerciseListeningSubtaskV2();
        subtask.setId("s1");
        subtask.setTitle("Dictation 1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseListeningResultActivity.class)
                .putExtra("action_subtask", subtask).putExtra("taskid", "t1");

        ExerciseListeningResultActivity activity = Robolectric.buildActivity(ExerciseListeningResultActivity.class, intent).setup().get();
        // Delivers the record reply to the screen before its views are read.
        shadowOf(Looper.getMainLooper()).idle();

        ExerciseListeningResultView view = activity.findViewById(R.id.exercise_listening_result_view);
        // Children in order: title at 0, score line at 1, sentence list at 2.
        assertEquals("Dictation 1", ((TextView) view.getChildAt(0)).getText().toString());
        // A score of 0.5 is shown as "Right: 50%".
        assertEquals("Right: 50%", ((TextView) view.getChildAt(1)).getText().toString());
        RecyclerView sentences = (RecyclerView) view.getChildAt(2);
        assertEquals(1, sentences.getAdapter().getItemCount());
        // The sentence view id comes from the content module's R, not this module's.
        TextView sentence = sentences.getChildAt(0).findViewById(com.quavivik.content.exerciselistener.R.id.sentence);
        // The user's answers replace the blanks in order: "The ____ and the ____." with "cat,dog"
        // gives "The cat and the dog.".
        assertEquals("The cat and the dog.", sentence.getText().toString());
    }
}
