/*
 * Robolectric tests of NewsDetailActivity served by the loopback API. openArticle registers the
 * t1/s1 subtask answer with the caller's paragraph JSON, builds the activity as a subscribed
 * reader and drains the main looper, so a test starts from a loaded article. The third test skips
 * that path: it opens the screen with news extras only and delivers the same intent a second time.
 */
package com.quavivik.hssubtask.news

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.quavivik.content.news.NewsDetailView
import com.quavivik.content.news.model.ParagraphInfo
import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hssubtask.R
import com.quavivik.hssubtask.SubtaskScreens
import com.quavivik.hstask.LoopbackApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The article screen: the news subtask's paragraphs are listed, the translation switch shows
 * for an article with a translation, and a subscribed reader's study is marked as started.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HSBaseApplication::class)
class NewsDetailActivityTest {

    private lateinit var api: LoopbackApi

    @Before
    fun setUp() {
        api = LoopbackApi.start()
        SubtaskScreens.install()
    }

    @After
    fun tearDown() {
        api.stop()
    }

    /** Opens the subscribed reader's article t1/s1, served with the given paragraph list (JSON items). */
    private fun openArticle(paragraphs: String): NewsDetailActivity {
        // Registered on each call so each test picks its paragraphs; the body nests the subtask
        // under data.subtask with template news and puts the paragraphs in
        // cms_data.newsParagraphList.
        api.answer("GET", "/api/v1/tasks/t1/subtasks/s1", "{\"status\":0,\"data\":{\"recommendTasks\":[],\"task\":{\"id\":\"t1\"}," +
                "\"subtask\":{\"id\":\"s1\",\"title\":\"Morning news\",\"type\":{\"template\":\"news\"},\"cms_data\":{\"title\":\"Morning news\"," +
                "\"newsParagraphList\":[" + paragraphs + "]}}}}")
        val intent = Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity::class.java)
                .putExtra("taskid", "t1").putExtra("subtaskid", "s1").putExtra("is_subscribed", true)
        val activity = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun theArticleIsListedAndItsReadingMarked() {
        // One paragraph of type 1 and one of type 2; both come back as list items, and the
        // translation bar shows for this pair.
        val activity = openArticle("{\"type\":1,\"content\":\"Rain is coming.\"},{\"type\":2,\"content\":\"Yao xia yu le.\"}")

        val list = activity.findViewById<NewsDetailView>(R.id.news_detail)!!.newsDetailListView.refreshableView
        // The adapter may hold rows that are not ParagraphInfo; the as? cast with mapNotNull keeps
        // only the paragraphs.
        val paragraphs = (0 until list.adapter.count).mapNotNull { list.adapter.getItem(it) as? ParagraphInfo }
        assertEquals(listOf("Rain is coming.", "Yao xia yu le."), paragraphs.map { it.content })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bar_translate_layout)!!.visibility)
        // Found by its path; opening the article as a subscribed reader is expected to POST the
        // mark request.
        assertEquals("POST", api.last("/api/v1/tasks/t1/subtasks/s1/mark").method)
    }

    @Test
    fun aTapThatSlidesOffALinkCopiesNothing() {
        // The paragraph opens with the linked word Rain and runs on long enough that character 20
        // lies past the link.
        val activity = openArticle("{\"type\":1,\"content\":\"<a href='http://news.example/rain'>Rain</a> is coming to the whole town today.\"}")

        val list = activity.findViewById<NewsDetailView>(R.id.news_detail)!!.newsDetailListView.refreshableView
        // Only rows laid out on screen are children of the list; the row whose original text
        // starts with Rain is the paragraph under test.
        val text = (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.original_text_view) }
                .first { it.text.startsWith("Rain") }
        // One pixel above the first line's baseline, shifted by the top padding into view
        // coordinates, so both touches land on that line.
        val y = text.totalPaddingTop + text.layout.getLineBaseline(0) - 1f
        // Down over the second character, inside the link; up 100 ms later over character 20, past
        // the four-letter link, so the finger has slid off it.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, text.totalPaddingLeft + text.layout.getPrimaryHorizontal(1), y, 0))
        text.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, text.totalPaddingLeft + text.layout.getPrimaryHorizontal(20), y, 0))
        // A second of looper time lets any delayed click or long-press handling run before the
        // clipboard is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertFalse(clipboard.hasPrimaryClip())
    }

    @Test
    fun theNewsStarterLaunchedAgainKeepsItsPage() {
        // As startInSingleActivityForResult opens it: news extras only, no subtask id.
        val intent = Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("newsid", "n1").putExtra("cardid", "c1").putExtra("newsstage", "1")
        // Only setup here, not openArticle: no subtask answer is registered, as the intent carries
        // no subtask id.
        val controller = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()

        // Delivers the same extras again to the running activity, as a single-top relaunch would.
        controller.newIntent(Intent(intent))

        // Keeping its page means the repeated intent started no other activity.
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }
}
