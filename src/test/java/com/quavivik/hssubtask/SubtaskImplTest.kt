/*
 * Checks that SubtaskImpl, injected into SubtaskHammer, picks the screen for a subtask from its
 * type's template. setUp injects a fresh SubtaskImpl and builds a bare Activity for each test.
 * startSubTaskDetail returns whether it opened anything, and the started intent is read from the
 * activity's shadow.
 */
package com.quavivik.hssubtask

import android.app.Activity
import com.quavivik.hssubtask.listening.ExtensiveListeningActivity
import com.quavivik.hstask.api.model.SubTask
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskType
import com.quavivik.hstask.helper.SubtaskIntentSource
import com.quavivik.hstask.subtask.SubtaskHammer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Task screens open a subtask through SubtaskHammer; the subtask's template picks its screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SubtaskImplTest {

    private lateinit var activity: Activity
    /**
     * A subscribed task, which the first test expects to see as is_subscribed = true.
     */
    private val task = Task().apply {
        setID("t1")
        setSubscribed(true)
    }

    @Before
    fun setUp() {
        SubtaskHammer.inject(SubtaskImpl())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Only the id and the template are set, so those are all the routing can depend on.
     */
    private fun subtask(template: String) = SubTask<Any>().apply {
        setId("s1")
        setType(TaskType().apply { setTemplate(template) })
    }

    @Test
    fun aListeningSubtaskOpensTheListeningScreenWithItsIdsAndSource() {
        // The template "extensive_listening2" leads to ExtensiveListeningActivity.
        assertTrue(SubtaskHammer.startSubTaskDetail(activity, task, subtask("extensive_listening2"), SubtaskIntentSource.LESSON))

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ExtensiveListeningActivity::class.java.name, intent.component!!.className)
        assertEquals("t1", intent.getStringExtra("taskid"))
        assertEquals("s1", intent.getStringExtra("subtaskid"))
        // The source travels as the enum constant's name.
        assertEquals("LESSON", intent.getStringExtra("from"))
        // The fallback is false, so passing proves the extra was really set from the task.
        assertTrue(intent.getBooleanExtra("is_subscribed", false))
    }

    @Test
    fun aTemplateWithoutAScreenOpensNothing() {
        // "words" has no screen: the call returns false and starts no activity.
        assertFalse(SubtaskHammer.startSubTaskDetail(activity, task, subtask("words"), SubtaskIntentSource.LESSON))

        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
