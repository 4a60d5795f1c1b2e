/*
 * Extends the lyric list so that a tap on its center line only passes through when playback is
 * allowed. It uses the subtask and task ids taken from a ListenDataProvider to ask whether the
 * playing audio can play from its local path. If it cannot, it asks ListeningNetworkHelper about
 * mobile-network use before delegating to the base click. reset clears the ids along with the base
 * state.
 */
package com.quavivik.hssubtask.listening.view.fragment

import com.quavivik.content.listening.fragment.ListeningLrcFragment
import com.quavivik.content.listening.helper.ListeningPlayManager
import com.quavivik.content.listening.model.HSListenDataProvider
import com.quavivik.hssubtask.listening.ListeningNetworkHelper
import com.quavivik.hssubtask.listening.view.data.ListenDataProvider

/**
 * 文件名：com.quavivik.hssubtask.listening.view.fragment.ExtensiveListeningLrcFragment
 * 功能：展示列表
 */
class ExtensiveListeningLrcFragment : ListeningLrcFragment() {

    private var subtaskId: String? = null
    private var taskId: String? = null

    override fun reset() {
        super.reset()
        subtaskId = null
        taskId = null
    }

    override fun setListenDataData(dataProvider: HSListenDataProvider) {
        // Here the base setter runs first, unlike in the album fragment; the ids are only read
        // later, on a center-line click.
        super.setListenDataData(dataProvider)
        if (dataProvider is ListenDataProvider) {
            subtaskId = dataProvider.sutaskId
            taskId = dataProvider.taskId
        }
    }

    override fun centerLineViewClick() {
        // Does nothing when no audio item is playing.
        if (ListeningPlayManager.getInstance().playingAudioItemModel != null) {
            ListeningNetworkHelper.isAudioCanPlay(
                    taskId,
                    subtaskId,
                    ListeningPlayManager.getInstance().playingAudioItemModel.localPath
            ).let { cached ->
                if (cached) {
                    super.centerLineViewClick()
                } else {
                    // The base click runs only if the callback reports success; a false result
                    // drops the tap.
                    ListeningNetworkHelper.checkMobileNetworkOptionEnable(
                            taskId,
                            subtaskId,
                            ListeningPlayManager.getInstance().playingAudioItemModel.localPath
                    ) { isSuccess ->
                        if (isSuccess) {
                            super.centerLineViewClick()
                        }
                    }
                }

            }
        }
    }
}
