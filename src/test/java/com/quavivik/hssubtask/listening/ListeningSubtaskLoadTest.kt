/*
 * Tests that ListeningAPI.getListeningData fetches a listening subtask from the loopback server
 * and that ListenDataProvider turns the parsed result into the screen's fields. The shared
 * callback only records: successes go to received and failed HTTP statuses to failures. The
 * loopback transport runs each request on the calling thread, so the callback has fired by the
 * time getListeningData returns and the tests can assert right after it.
 */
package com.quavivik.hssubtask.listening

import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hssubtask.FakeDownloads
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2DetailResult
import com.quavivik.hssubtask.listening.view.data.ListenDataProvider
import com.quavivik.hstask.LoopbackApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A listening subtask's screen data comes from the node host's subtasksv2 path and feeds the
 * screen's data provider: text lines, audio, title and cover.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HSBaseApplication::class)
class ListeningSubtaskLoadTest {

    private lateinit var api: LoopbackApi

    private val received = mutableListOf<ListeningSubtaskV2DetailResult>()
    private val failures = mutableListOf<Int>()

    private val callback = object : HSAPICallback<ListeningSubtaskV2DetailResult>() {
        override fun onRequestSuccess(data: ListeningSubtaskV2DetailResult, httpStatus: Int) {
            received.add(data)
        }

        // Records only the HTTP status; the data object is not inspected on failure.
        override fun onRequestFail(data: ListeningSubtaskV2DetailResult, httpStatus: Int): Boolean {
            failures.add(httpStatus)
            return true
        }
    }

    @Before
    fun setUp() {
        api = LoopbackApi.start()
        FakeDownloads.install()
    }

    @After
    fun tearDown() {
        api.stop()
    }

    @Test
    fun loadsTheSubtaskIntoTheScreensDataProvider() {
        // Registered without a query, since the server matches answers by method and path alone.
        api.answer("GET", "/api/v1/tasks/t1/subtasksv2/s1", SUBTASK)

        ListeningAPI.getListeningData("t1", "s1", callback)

        assertEquals(1, received.size)
        val provider = ListenDataProvider(received[0])
        assertEquals("Morning news", provider.title)
        assertEquals("http://media/s1.mp3", provider.audioUrl)
        // 61000 is the cms_data duration, passed through as is.
        assertEquals(61000, provider.audioDuration)
        assertEquals("s1", provider.sutaskId)
        assertEquals("t1", provider.taskId)
        // Lines keep the order of cms_data.content; only their original texts are compared here.
        assertEquals(listOf("Hello there.", "Good morning."), provider.lrcArray.map { it.original })
        // The time tag stays the string from the JSON, 00:03.00 for the second line.
        assertEquals("00:03.00", provider.lrcArray[1].timeTag)
        // Without a CMS image the task's image is the cover.
        assertEquals("http://img/t1.png", provider.coverImageUrl)
    }

    @Test
    fun aFailedRequestReachesTheCallbackWithoutData() {
        // No answer is registered for subtask missing, so the server replies 404 with no body and
        // only onRequestFail runs.
        ListeningAPI.getListeningData("t1", "missing", callback)

        assertTrue(received.isEmpty())
        assertEquals(listOf(404), failures)
    }

    companion object {
        /**
         * Status-0 envelope around subtask s1: task t1 with an image URL, template
         * intensive_listening, one CMS media entry of 2048 bytes, and cms_data with the audio URL,
         * a 61000 duration and two timed lines with translations.
         */
        private const val SUBTASK = "{\"status\":0,\"data\":{\"id\":\"s1\",\"title\":\"Morning news\",\"status\":0," +
                "\"task\":{\"id\":\"t1\",\"title\":\"Listening 101\",\"imageUrl\":\"http://img/t1.png\"}," +
                "\"section\":{\"id\":\"sec1\"},\"type\":{\"template\":\"intensive_listening\"}," +
                "\"cmsMedia\":[{\"url\":\"http://media/s1.mp3\",\"size\":2048}]," +
                "\"cms_data\":{\"audioUrl\":\"http://media/s1.mp3\",\"duration\":61000,\"lang\":\"en\"," +
                "\"introduction\":\"A short talk\",\"content\":[" +
                "{\"original\":\"Hello there.\",\"timeTag\":\"00:01.20\",\"translation\":\"Ni hao.\"}," +
                "{\"original\":\"Good morning.\",\"timeTag\":\"00:03.00\",\"translation\":\"Zao shang hao.\"}]}}}"
    }
}
