/*
 * Robolectric tests that drive the popup of ListeningDownloadController over a bare activity and
 * check what reaches the fake downloader. setUp wires the loopback environment, a no-op tracker
 * and an IApp stub. It then shows the popup for two subtasks of 1024 and 2048 bytes and keeps the
 * popup's content view for the tests to click. The closed list gathers every value the controller
 * passes to its close callback.
 */
package com.quavivik.hssubtask.listening

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.PopupWindow
import com.quavivik.framework.stats.StatsListener
import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hsibusiness.app.AppHarmmer
import com.quavivik.hsibusiness.app.IApp
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hssubtask.FakeDownloads
import com.quavivik.hssubtask.R
import com.quavivik.hssubtask.SubtaskSchemeHelper
import com.quavivik.hssubtask.listening.model.ListeningCmsData
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2
import com.quavivik.hssubtask.listening.view.PlayListItem
import com.quavivik.hssubtask.model.BaseSubtaskV2
import com.quavivik.hstask.LoopbackApi
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskSection
import com.quavivik.hstask.api.model.TaskType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import java.time.Duration

/**
 * The listening download list: the chosen subtasks are queued with the downloader as download
 * items that carry the subtask, its size and the scheme that reopens it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HSBaseApplication::class)
class ListeningDownloadListTest {

    private lateinit var api: LoopbackApi
    private lateinit var downloads: FakeDownloads
    private lateinit var content: View
    private lateinit var controller: ListeningDownloadController
    /**
     * Each value the show() callback is given, in order; the download test expects exactly one
     * true.
     */
    private val closed = mutableListOf<Boolean>()

    @Before
    fun setUp() {
        // The loopback server is not asked anything here; starting it sets up the JSON parser and
        // the app environment the download items are built with.
        api = LoopbackApi.start()
        downloads = FakeDownloads.install()
        // Tracking goes to the no-op listener, so events fired by the popup go nowhere.
        EventTracker.getInstance().setTracker(StatsListener.NOOP_LISTENER)
        // IApp stub: only the package name, scheme and host carry values, and the praise and
        // scheme-opening calls do nothing.
        AppHarmmer.inject(object : IApp {
            override fun requestPraiseForApp() {}
            override fun getPackageName() = "com.quavivik.normandy"
            override fun getScheme() = "quavivik"
            override fun getSchemeHost() = "app"
            override fun openFullScheme(context: Context?, uri: String) {}
            override fun openShortScheme(context: Context?, uri: String) {}
        })
        // A plain Activity whose whole content is one View gives the popup its context and anchor.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val anchor = View(activity)
        activity.setContentView(anchor)
        controller = ListeningDownloadController(activity)
        controller.show(anchor, listOf(PlayListItem(subtask("s1", 1024)), PlayListItem(subtask("s2", 2048)))) { closed.add(it) }
        // The controller creates its PopupWindow itself, so the tests reach the content through
        // Robolectric's record of the latest popup shown in the app.
        content = Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
    }

    @After
    fun tearDown() {
        api.stop()
    }

    /**
     * Builds a subtask with everything a download item carries: id and title, task t1 titled
     * Listening 101, section sec1, template extensive_listening2, an audio URL, and one CMS media
     * entry whose size is expected as the item's total size.
     */
    private fun subtask(id: String, size: Int) = ListeningSubtaskV2().apply {
        setId(id)
        setTitle("Part $id")
        setTask(Task().apply {
            setID("t1")
            setTitle("Listening 101")
        })
        setSection(TaskSection().apply { setID("sec1") })
        setType(TaskType().apply { setTemplate("extensive_listening2") })
        setCmsData(ListeningCmsData().apply { audioUrl = "http://media/$id.mp3" })
        setCmsMedia(listOf(BaseSubtaskV2.CmsMedia().apply { this.size = size }))
    }

    @Test
    fun selectingAllAndDownloadingQueuesEveryItem() {
        content.findViewById<View>(R.id.listening_download_bt_select_all)!!.performClick()
        content.findViewById<View>(R.id.listening_download_bt_select_download)!!.performClick()

        // The items reach the downloader asynchronously, so the test polls addCalls for up to five
        // seconds rather than only idling the looper.
        val deadline = System.currentTimeMillis() + 5000
        while (downloads.addCalls == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
        }
        // Then the main looper is drained so anything posted to the main thread has run before the
        // items and closed are checked.
        shadowOf(Looper.getMainLooper()).idle()

        // Sorted so the check holds whatever order the two items were added in.
        assertEquals(listOf("s1", "s2"), downloads.items.map { it.subtaskId }.sorted())
        val first = downloads.items.first { it.subtaskId == "s1" }
        assertEquals("extensive_listening2", first.type)
        assertEquals(1024L, first.totalSize)
        assertEquals("Listening 101", first.taskTitle)
        // The app's scheme and host are read once a process (whichever test of the run reads them first).
        assertTrue(first.scheme!!.startsWith("${SubtaskSchemeHelper.NORMANDY_SCHEME_TAG}://${SubtaskSchemeHelper.NORMANDY_HOST}" +
                "/extensive_listening2?taskid=t1&subtaskid=s1&sectionid=sec1&from=DOWNLOADER"))
        // Exactly one close report, carrying true, after the download.
        assertEquals(listOf(true), closed)
    }

    @Test
    fun downloadIsOnlyClickableWhileSomethingIsSelected() {
        val download = content.findViewById<View>(R.id.listening_download_bt_select_download)!!
        val selectAll = content.findViewById<View>(R.id.listening_download_bt_select_all)!!
        // Right after show() nothing is selected, so the download button starts unclickable.
        assertFalse(download.isClickable)

        selectAll.performClick()
        assertTrue(download.isClickable)

        // A second select-all click clears the selection and the button turns unclickable again.
        selectAll.performClick()
        assertFalse(download.isClickable)
        // No click reached a download, so nothing was queued.
        assertEquals(0, downloads.addCalls)
    }

    @Test
    fun aDismissListenerSetAfterConstructionIsCalled() {
        var dismissed = false
        // Set only after show() has built the popup; the close button must still reach this
        // listener.
        controller.popOnDismissListener = PopupWindow.OnDismissListener { dismissed = true }
        content.findViewById<View>(R.id.listening_download_bt_close)!!.performClick()
        // One second of looper time lets a delayed or animated dismissal finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(dismissed)
    }
}
