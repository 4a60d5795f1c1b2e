package com.quavivik.hssubtask.news

import android.content.Intent
import android.os.Looper
import android.view.View
import com.quavivik.content.news.NewsDetailView
import com.quavivik.content.news.model.ParagraphInfo
import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hssubtask.R
import com.quavivik.hssubtask.SubtaskScreens
import com.quavivik.hstask.LoopbackApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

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

    @Test
    fun theArticleIsListedAndItsReadingMarked() {
        api.answer("GET", "/api/v1/tasks/t1/subtasks/s1", "{\"status\":0,\"data\":{\"recommendTasks\":[],\"task\":{\"id\":\"t1\"}," +
                "\"subtask\":{\"id\":\"s1\",\"title\":\"Morning news\",\"type\":{\"template\":\"news\"},\"cms_data\":{\"title\":\"Morning news\"," +
                "\"newsParagraphList\":[{\"type\":1,\"content\":\"Rain is coming.\"},{\"type\":2,\"content\":\"Yao xia yu le.\"}]}}}}")
        val intent = Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity::class.java)
                .putExtra("taskid", "t1").putExtra("subtaskid", "s1").putExtra("is_subscribed", true)

        val activity = Robolectric.buildActivity(NewsDetailActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val list = activity.findViewById<NewsDetailView>(R.id.news_detail)!!.newsDetailListView.refreshableView
        val paragraphs = (0 until list.adapter.count).mapNotNull { list.adapter.getItem(it) as? ParagraphInfo }
        assertEquals(listOf("Rain is coming.", "Yao xia yu le."), paragraphs.map { it.content })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bar_translate_layout)!!.visibility)
        assertEquals("POST", api.last("/api/v1/tasks/t1/subtasks/s1/mark").method)
    }
}
