/*
 * Defines the MVP contract for the extracurricular intensive listening screen. The view is given
 * the play list together with the current audio item, loading-status changes, and a request to
 * load a chosen subtask's detail. The presenter adds nothing beyond ILifecyclePresenter.
 */
package com.quavivik.hssubtask.listening

import com.quavivik.hjaudioplayer.service.AudioItemModel
import com.quavivik.hsbase.mvp.ILifecyclePresenter
import com.quavivik.hsbase.mvp.IMVPView
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2

/**
 * 课外报告_精听 契约类
 *
 * Project : HSSubTask
 */
interface ExtensiveListeningContract {

    interface IView : IMVPView<Presenter> {

        fun onUpdatePlayList(items: List<ListeningSubtaskV2>, currentItemModel: AudioItemModel, currentItem: ListeningSubtaskV2)

        fun onViewLoadingStatus(loadingStatus: DataLogicStatus)

        fun onRequestNewSubTaskDetail(playItem: ListeningSubtaskV2)
    }

    enum class DataLogicStatus {
        LOADING_PLAY_LIST,

        PLAY_LIST_SUCCESS,

        PLAY_LIST_ERROR,

        WAITING_LOAD_SUBTASK_DETAIL
    }


    interface Presenter : ILifecyclePresenter
}
