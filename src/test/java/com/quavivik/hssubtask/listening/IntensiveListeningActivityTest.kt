/*
 * Robolectric tests that open the intensive listening screen against the loopback API and check
 * what it shows before and after a dictation. setUp starts the server and registers the subtask
 * answer. A test that needs a dictation record registers a full_records answer before open()
 * builds the activity, because the screen reads the server while it starts. tearDown stops the
 * server after every test.
 */
package com.quavivik.hssubtask.listening

import android.content.Intent
import android.os.Looper
import android.view.View
import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hssubtask.FakeDownloads
import com.quavivik.hssubtask.R
import com.quavivik.hssubtask.SubtaskScreens
import com.quavivik.hssubtask.exercise.ExerciseListeningActivity
import com.quavivik.hssubtask.listening.view.IntensiveListeningAudioUI
import com.quavivik.hstask.LoopbackApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The intensive listening screen: the subtask's audio is ready to play, its lines stay locked
 * until the dictation is done, and the action button opens the dictation.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HSBaseApplication::class)
class IntensiveListeningActivityTest {

    private lateinit var api: LoopbackApi

    @Before
    fun setUp() {
        api = LoopbackApi.start()
        FakeDownloads.install()
        SubtaskScreens.install()
        // The body wraps the shared subtask JSON for s1, with template intensive_listening, in the
        // status-0 envelope; both tests read this same subtask.
        api.answer("GET", "/api/v1/tasks/t1/subtasksv2/s1", "{\"status\":0,\"data\":" + SubtaskScreens.subtaskJson("s1", "intensive_listening") + "}")
    }

    @After
    fun tearDown() {
        api.stop()
    }

    /**
     * Builds the activity for t1/s1 through create, start and resume, then drains the main looper
     * so work posted while loading has reached the views before a test reads them.
     */
    private fun open(): IntensiveListeningActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), IntensiveListeningActivity::class.java)
                .putExtra("taskid", "t1").putExtra("subtaskid", "s1").putExtra("from", "LESSON")
        val activity = Robolectric.buildActivity(IntensiveListeningActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun aNewSubtaskPlaysLockedAndTheActionOpensTheDictation() {
        // No full_records answer is registered here, so that request gets a 404 and the screen is
        // expected to treat the subtask as not yet dictated.
        val activity = open()

        val ui = activity.findViewById<IntensiveListeningAudioUI>(R.id.play_ui)!!
        assertTrue(ui.getPlayButton().isEnabled)
        assertEquals("01:01", ui.totalTimeView.text.toString())
        assertEquals("Start dictation", ui.actionButton.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.listening_lrc_lock_view)!!.visibility)

        // Robolectric's shadow only records the start request, so nextStartedActivity returns it
        // without launching anything.
        ui.actionButton.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ExerciseListeningActivity::class.java.name, started.component!!.className)
        assertEquals("s1", started.getStringExtra("subtaskid"))
    }

    @Test
    fun aDoneDictationShowsItsScoreAndUnlocksTheLines() {
        // Registered before open() so the record is already there while the screen loads.
        api.answer("GET", "/api/v1/tasks/t1/subtasks/s1/full_records",
                "{\"status\":0,\"data\":{\"content\":{\"score\":0.856,\"version\":1,\"results\":\"a\"}}}")

        val activity = open()

        val ui = activity.findViewById<IntensiveListeningAudioUI>(R.id.play_ui)!!
        // The score 0.856 is 85.6 percent and the expected text shows 85, so the percentage is cut
        // down, not rounded.
        assertEquals("Last score: 85%", ui.actionButton.text.toString())
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.listening_lrc_lock_view)!!.visibility)
    }
}
