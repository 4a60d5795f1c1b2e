/*
 * Builds ExtensiveListeningPresenter directly with lesson extras and a RecordingView, and
 * registers no reply for the play list path. The test calls onNeedData and then checks the path
 * requested, the loading statuses reported and that no play list reached the view. RecordingView
 * throws from getActivity, initPresenter and presenter, so the test fails if the presenter needs
 * them on this path.
 */
package com.quavivik.hssubtask.listening

import android.app.Activity
import android.content.Intent
import com.quavivik.hjaudioplayer.service.AudioItemModel
import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hssubtask.FakeDownloads
import com.quavivik.hssubtask.listening.ExtensiveListeningContract.DataLogicStatus
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2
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
 * The extensive listening screen asks its presenter for the lesson's play list; a play list that
 * can't be had puts the screen in its error state without touching the player.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = HSBaseApplication::class)
class ExtensiveListeningPresenterTest {

    private lateinit var api: LoopbackApi

    private class RecordingView : ExtensiveListeningContract.IView {
        /**
         * Statuses in the order the presenter reports them.
         */
        val statuses = mutableListOf<DataLogicStatus>()
        /**
         * Play lists handed to the view; the current item arguments are ignored.
         */
        val lists = mutableListOf<List<ListeningSubtaskV2>>()

        override fun onUpdatePlayList(items: List<ListeningSubtaskV2>, currentItemModel: AudioItemModel, currentItem: ListeningSubtaskV2) {
            lists.add(items)
        }

        override fun onViewLoadingStatus(loadingStatus: DataLogicStatus) {
            statuses.add(loadingStatus)
        }

        override fun onRequestNewSubTaskDetail(playItem: ListeningSubtaskV2) {
        }

        override fun getActivity(): Activity = throw UnsupportedOperationException()

        override fun initPresenter(): ExtensiveListeningContract.Presenter = throw UnsupportedOperationException()

        override val presenter: ExtensiveListeningContract.Presenter
            get() = throw UnsupportedOperationException()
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
    fun aLessonPlayListTheServerDoesNotHaveShowsTheErrorState() {
        // A bare Intent with no component: the presenter reads only these extras.
        val intent = Intent()
                .putExtra("taskid", "t1")
                .putExtra("subtaskid", "s1")
                .putExtra("sectionid", "sec1")
                .putExtra("from", "LESSON")
        val view = RecordingView()
        // No activity is built, so the presenter runs without any screen around it.
        val presenter = ExtensiveListeningPresenter(intent, view)

        presenter.onNeedData()

        // The request path is built from the taskid and sectionid extras.
        assertEquals("/api/v1/tasks/t1/sections/sec1/playlistv2", api.last().path)
        // Asserted right after onNeedData with no looper idle, so both statuses and the request
        // must be recorded by the time it returns.
        assertEquals(listOf(DataLogicStatus.LOADING_PLAY_LIST, DataLogicStatus.PLAY_LIST_ERROR), view.statuses)
        assertTrue(view.lists.isEmpty())
        // Called at the end so the presenter is shut down before the next test.
        presenter.onDestroy()
    }
}
