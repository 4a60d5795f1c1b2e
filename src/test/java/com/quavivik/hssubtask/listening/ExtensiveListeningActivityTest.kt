/*
 * Opens ExtensiveListeningActivity with lesson extras, with FakeDownloads and SubtaskScreens
 * installed and replies served by the loopback server. The first test serves a play list of s1 and
 * s2 and opens s2. It checks the player's current item, the first two request paths and the play
 * list popup. The second strips every translation and checks the translate switch is disabled. It
 * destroys the screen in a finally block.
 */
package com.quavivik.hssubtask.listening

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.quavivik.content.listening.helper.PlayerController
import com.quavivik.content.listening.view.AbsHSListeningPagerView
import com.quavivik.content.listening.view.HSListeningIndicatorContainerView
import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hssubtask.FakeDownloads
import com.quavivik.hssubtask.R
import com.quavivik.hssubtask.SubtaskScreens
import com.quavivik.hstask.LoopbackApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The extensive listening screen opened from a lesson: the section's play list is loaded, the
 * chosen subtask becomes the player's item and its detail is fetched, and the play list button
 * shows the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HSBaseApplication::class)
class ExtensiveListeningActivityTest {

    private lateinit var api: LoopbackApi

    @Before
    fun setUp() {
        api = LoopbackApi.start()
        FakeDownloads.install()
        SubtaskScreens.install()
    }

    @After
    fun tearDown() {
        api.stop()
    }

    @Test
    fun theLessonsPlayListOpensAtTheChosenSubtask() {
        // The section play list has two subtasks, s1 and s2.
        api.answer("GET", "/api/v1/tasks/t1/sections/sec1/playlistv2", "{\"status\":0,\"data\":[" +
                SubtaskScreens.subtaskJson("s1", "extensive_listening2") + "," + SubtaskScreens.subtaskJson("s2", "extensive_listening2") + "]}")
        // The detail reply for s2, the subtask named in the intent.
        api.answer("GET", "/api/v1/tasks/t1/subtasksv2/s2", "{\"status\":0,\"data\":" + SubtaskScreens.subtaskJson("s2", "extensive_listening2") + "}")
        val intent = Intent(RuntimeEnvironment.getApplication(), ExtensiveListeningActivity::class.java)
                .putExtra("taskid", "t1").putExtra("subtaskid", "s2").putExtra("sectionid", "sec1").putExtra("from", "LESSON")

        val activity = Robolectric.buildActivity(ExtensiveListeningActivity::class.java, intent).setup().get()
        // Lets both replies be handled before anything is checked.
        shadowOf(Looper.getMainLooper()).idle()

        // The player is a shared singleton; its current item takes the title "Talk s2" from the
        // served JSON.
        assertEquals("Talk s2", PlayerController.getInstance().currentItem.name)
        // The play list is fetched before the detail; take(2) ignores any later requests.
        assertEquals(listOf("/api/v1/tasks/t1/sections/sec1/playlistv2", "/api/v1/tasks/t1/subtasksv2/s2"),
                api.requests.map { it.path }.take(2))
        activity.findViewById<View>(R.id.play_list_bt)!!.performClick()
        // The popup is read from the application's shadow, which keeps the latest popup window
        // shown.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        // Both play list entries reach the popup's list.
        assertEquals(2, popup.findViewById<RecyclerView>(R.id.recycler_view)!!.adapter!!.itemCount)
    }

    @Test
    fun linesWithoutTranslationsLeaveTheTranslateSwitchOff() {
        // Removes every ,"translation":"…" pair; subtaskJson has two, one per line.
        val untranslated = SubtaskScreens.subtaskJson("s2", "extensive_listening2").replace(Regex(",\"translation\":\"[^\"]*\""), "")
        api.answer("GET", "/api/v1/tasks/t1/sections/sec1/playlistv2", "{\"status\":0,\"data\":[$untranslated]}")
        api.answer("GET", "/api/v1/tasks/t1/subtasksv2/s2", "{\"status\":0,\"data\":$untranslated}")
        val intent = Intent(RuntimeEnvironment.getApplication(), ExtensiveListeningActivity::class.java)
                .putExtra("taskid", "t1").putExtra("subtaskid", "s2").putExtra("sectionid", "sec1").putExtra("from", "LESSON")

        val screen = Robolectric.buildActivity(ExtensiveListeningActivity::class.java, intent).setup()
        try {
            shadowOf(Looper.getMainLooper()).idle()
            // Moves the pager to its page at index 2 before the switch is read.
            screen.get().findViewById<AbsHSListeningPagerView>(R.id.listening_viewpager)!!.currentItem = 2

            assertFalse(screen.get().findViewById<HSListeningIndicatorContainerView>(R.id.indicator_layout)!!.translateSwitch.isEnabled)
        } finally {
            // Runs the rest of the lifecycle even when an assertion fails, so the screen is not
            // left live into later tests.
            screen.pause().stop().destroy()
        }
    }
}
