/*
 * Drives the extensive-listening screen. It reads the task, subtask, section and origin from the
 * launching Intent, then picks where the play list comes from: the server, the stored downloads,
 * or the list already held by ListeningPlayerManager. Every path ends by giving the view the list,
 * the current audio model and the current subtask, setting a loading status, and then seeking,
 * starting playback or running a network check before caching. gotDataSuccess is shared across
 * these paths, so a later empty or failed load keeps a list already shown instead of showing an
 * error. The presenter registers for play-item changes when created and must be released with
 * onDestroy.
 */
package com.quavivik.hssubtask.listening

import android.content.Intent
import android.text.TextUtils
import com.quavivik.common.concurrent.TaskExecutor
import com.quavivik.content.listening.helper.PlayerController
import com.quavivik.hjaudioplayer.PlayControl
import com.quavivik.hjaudioplayer.service.AudioItemModel
import com.quavivik.hsinterface.download.HSDownloadConstats
import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.json.JSONHammer
import com.quavivik.hssubtask.SubtaskApi
import com.quavivik.hssubtask.listening.helper.AudioCacheListener
import com.quavivik.hssubtask.listening.helper.ListeningPlayerManager
import com.quavivik.hssubtask.listening.helper.ListeningAudioPlayItemChangeManager
import com.quavivik.hssubtask.listening.helper.ListeningAudioPlayItemChangeManager.ListeningAudioPlayItemChangeListener
import com.quavivik.hssubtask.listening.model.ListeningPlayListResult
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2
import com.quavivik.hstask.helper.SubtaskIntentSource
import com.quavivik.hsutils.CollectionUtils
import kotlin.jvm.internal.Ref

/**
 * desc : 磨耳朵（泛听）界面`presenter`
 */
class ExtensiveListeningPresenter(
    val intent: Intent,
    var mIView: ExtensiveListeningContract.IView?
) : ExtensiveListeningContract.Presenter, ListeningAudioPlayItemChangeListener {

    /**
     * Becomes true once a play list has been shown. After that, empty server data or a failed
     * request reports success instead of error, so the screen keeps its current list.
     */
    private var gotDataSuccess = false
    /**
     * Set before a mobile-network check starts, so a repeated setPlayList for an uncached current
     * item does not start a second check.
     */
    private var checking = false

    private var taskId = ""
    private var subTaskId = ""
    private var sectionId = ""
    private var subtaskIntentSource = SubtaskIntentSource.UNKNOWN
    private var fromNotify = false
    private var fromDownloadedTaskTab = false

    init {
        // Missing extras become empty strings. taskId and subTaskId together identify the current
        // item whenever a play list is searched.
        taskId = intent.getStringExtra("taskid") ?: ""
        subTaskId = intent.getStringExtra("subtaskid") ?: ""
        sectionId = intent.getStringExtra("sectionid") ?: ""
        var temfromNotify = intent.getStringExtra("from_notify")
        // String.toBoolean is true only for "true" in any letter case, so any other text, or no
        // extra at all, leaves fromNotify false.
        fromNotify = if (TextUtils.isEmpty(temfromNotify)) false else temfromNotify?.toBoolean() == true
        var comeFrom = intent.getStringExtra("from")
        subtaskIntentSource = if (TextUtils.isEmpty(comeFrom)) {
            SubtaskIntentSource.UNKNOWN
        } else {
            // valueOf needs the exact name of a SubtaskIntentSource constant; an empty or missing
            // value has already been mapped to UNKNOWN above.
            SubtaskIntentSource.valueOf(comeFrom!!)
        }
        // Only downloader launches record whether the download was started from the task tab.
        if (subtaskIntentSource == SubtaskIntentSource.DOWNLOADER) {
            fromDownloadedTaskTab =
                    TextUtils.equals(intent.getStringExtra(HSDownloadConstats.DOWNLOAD_SOURCE),
                            HSDownloadConstats.DOWNLOAD_SOURCE_FROM_TASK_TAB)
        }
        // onDestroy removes this registration again, so the two calls must stay paired.
        ListeningAudioPlayItemChangeManager.getInstance().addListener(this)
    }

    /**
     * Chooses a data source. A LESSON launch not from a notification always refetches from the
     * server. A DOWNLOADER launch from a notification reuses the held list. An UNKNOWN launch, or
     * a notified LESSON launch, reuses the held list only if it contains the current subtask;
     * otherwise it falls back to the server.
     */
    override fun onNeedData() {
        if (!fromNotify
            && (subtaskIntentSource == SubtaskIntentSource.LESSON
                    || subtaskIntentSource == SubtaskIntentSource.FAVORITE
                    || subtaskIntentSource == SubtaskIntentSource.MENU)
        ) {
            fetchPlayList()
        } else if (subtaskIntentSource == SubtaskIntentSource.DOWNLOADER) {
            if (fromNotify) {
                showLastDownloadedPlayList()
            } else {
                fetchDownloadedPlayList()
            }
        } else {
            if (CollectionUtils.isEmpty(ListeningPlayerManager.getInstance().playList)) {
                fetchPlayList()
            } else {
                mIView?.onViewLoadingStatus(ExtensiveListeningContract.DataLogicStatus.LOADING_PLAY_LIST)
                // findPlayItemModel runs its callback synchronously and exactly once, passing
                // position -1 and nulls when taskId and subTaskId are not found in the held list.
                findPlayItemModel(ListeningPlayerManager.getInstance().playList) { pos, curPlayModel, curPlayItem ->
                    if (pos == -1 || null == curPlayModel || null == curPlayItem) {
                        // The held list does not contain this subtask, so playback is stopped
                        // before the list is replaced by a server list.
                        PlayControl.getInstance().stop()
                        fetchPlayList()
                    } else {
                        mIView?.onUpdatePlayList(
                            ListeningPlayerManager.getInstance().playList,
                            curPlayModel,
                            curPlayItem
                        )
                        gotDataSuccess = true
                        mIView?.onViewLoadingStatus(ExtensiveListeningContract.DataLogicStatus.PLAY_LIST_SUCCESS)
                        // The item is already in the player's list, so only the position is moved
                        // instead of restarting playback.
                        PlayerController.getInstance().seekTo(pos)
                    }
                }
            }
        }
    }

    private fun fetchDownloadedPlayList() {
        mIView?.onViewLoadingStatus(ExtensiveListeningContract.DataLogicStatus.LOADING_PLAY_LIST)
        // The Ref holder is shared by the loading task and the completion Runnable. It starts as
        // an empty list, so a null result is later treated as empty.
        val obj = Ref.ObjectRef<List<DownloadItem>>()
        obj.element = ArrayList()
        val myCallback = object : DownloadFetcherCallback {
            // A non-null result is copied into a new list before it is published through the
            // holder.
            override fun onDone(result: List<DownloadItem>?) {
                result?.let {
                    var newResult: MutableList<DownloadItem> = arrayListOf()
                    newResult.addAll(result)
                    obj.element = newResult
                }
            }
        }
        // Reads whatever the task left in the holder. An empty list stops an active player and
        // shows the error state.
        val callback = object : Runnable {
            override fun run() {
                if (CollectionUtils.isEmpty(obj.element)) {
                    mIView?.onViewLoadingStatus(ExtensiveListeningContract.DataLogicStatus.PLAY_LIST_ERROR)
                    PlayerController.getInstance().stopIfActive(true)
                } else {
                    val dataArray = ArrayList<DownloadItem>()
                    dataArray.addAll(obj.element!!)

                    var temList: MutableList<ListeningSubtaskV2?> = arrayListOf()
                    dataArray.forEach {
                        // Each download's extra is parsed as JSON for a ListeningSubtaskV2. Items
                        // with no extra, or whose parse yields null, become null here and are
                        // dropped on the next step.
                        temList.add(it.extra?.let { extra -> JSONHammer.fromJsonString(extra, ListeningSubtaskV2::class.java) })
                    }

                    var newList: MutableList<ListeningSubtaskV2> = temList.filterNotNull().toMutableList()
                    // Downloaded data is passed as not from cache, so a list without the current
                    // subtask goes on to play its first item.
                    setPlayList(newList, false)
                }
            }
        }
        val task = DownloadedPlayListTask(obj, myCallback)
        TaskExecutor.execute(task, callback)
    }

    /**
     * Same reuse logic as the fallback branch of onNeedData, except that a missing or mismatched
     * held list is reloaded from the downloads rather than from the server.
     */
    private fun showLastDownloadedPlayList() {
        if (CollectionUtils.isEmpty(ListeningPlayerManager.getInstance().playList)) {
            fetchDownloadedPlayList()
        } else {
            mIView?.onViewLoadingStatus(ExtensiveListeningContract.DataLogicStatus.LOADING_PLAY_LIST)
            findPlayItemModel(ListeningPlayerManager.getInstance().playList) { pos, curPlayModel, curPlayItem ->
                if (pos == -1 || null == curPlayModel || null == curPlayItem) {
                    PlayControl.getInstance().stop()
                    fetchDownloadedPlayList()
                } else {
                    mIView?.onUpdatePlayList(
                        ListeningPlayerManager.getInstance().playList,
                        curPlayModel,
                        curPlayItem
                    )
                    gotDataSuccess = true
                    mIView?.onViewLoadingStatus(ExtensiveListeningContract.DataLogicStatus.PLAY_LIST_SUCCESS)
                    PlayerController.getInstance().seekTo(pos)
                }
            }
        }
    }

    // --------------------------------------- helper fun --------------------------------------- //

    /**
     * Fetch the play list from server
     */
    private fun fetchPlayList() {
        // Every view update in these callbacks goes through the nullable view, so responses
        // arriving after onDestroy change nothing on screen.
        val apiCallback = object : HSAPICallback<ListeningPlayListResult>() {

            override fun onRequestStart() {
                super.onRequestStart()
                mIView?.onViewLoadingStatus(ExtensiveListeningContract.DataLogicStatus.LOADING_PLAY_LIST)
            }

            override fun onRequestSuccessFromCache(
                t: ListeningPlayListResult,
                httpStatusCode: Int,
                fromCache: Boolean
            ) {
                super.onRequestSuccessFromCache(t, httpStatusCode, fromCache)
                // A cached empty list is skipped without changing the loading status.
                if (null == mIView
                    || fromCache && CollectionUtils.isEmpty(t.datas)
                ) {
                    return
                }
                // An empty list is an error only before anything was shown. Otherwise the list
                // already shown is kept.
                if (CollectionUtils.isEmpty(t.datas) && !gotDataSuccess) {
                    PlayerController.getInstance().stopIfActive(true)
                    mIView?.onViewLoadingStatus(ExtensiveListeningContract.DataLogicStatus.PLAY_LIST_ERROR)
                } else if (CollectionUtils.isEmpty(t.datas)) {
                    mIView?.onViewLoadingStatus(ExtensiveListeningContract.DataLogicStatus.PLAY_LIST_SUCCESS)
                } else {
                    setPlayList(t.datas, fromCache)
                }
            }

            // A failure reports success when a list is already on screen, so the error state
            // appears only when the first load fails.
            override fun onRequestFail(t: ListeningPlayListResult, errorCode: Int): Boolean {
                if (gotDataSuccess) {
                    mIView?.onViewLoadingStatus(ExtensiveListeningContract.DataLogicStatus.PLAY_LIST_SUCCESS)
                } else {
                    mIView?.onViewLoadingStatus(ExtensiveListeningContract.DataLogicStatus.PLAY_LIST_ERROR)
                }
                return super.onRequestFail(t, errorCode)
            }
        }

        // Favorites come from their own endpoint, which takes no task or section. Every other
        // source requests by taskId and sectionId.
        if (subtaskIntentSource == SubtaskIntentSource.FAVORITE) {
            SubtaskApi.getFavoritePlayList(apiCallback)
        } else {
            SubtaskApi.getPlayList(taskId, sectionId, apiCallback)
        }
    }

    /**
     * 设置音频播放列表
     * 1 音频列表为空时, 停止播放器并显示错误
     * 2 列表中找不到当前子任务时, 停止播放器; 非缓存数据时播放第一条音频
     * 3 找到当前子任务时, 音频已缓存则开始播放, 否则开始缓存
     */
    private fun setPlayList(listeningSubtaskV2List: List<ListeningSubtaskV2>, fromCache: Boolean) {
        // findCurrentModel reads audioItemModelList at the matching subtask's index, so the
        // conversion must yield one model per subtask, in the same order.
        val audioItemModelList =
            ListeningAudioPlayItemHelper.convertPlayListResultToPlayList(
                listeningSubtaskV2List,
                subtaskIntentSource
            )
        val hasUpdateModel = findCurrentModel(listeningSubtaskV2List, audioItemModelList)
        if (CollectionUtils.isEmpty(audioItemModelList)) {
            PlayerController.getInstance().stopIfActive(true)
            mIView?.onViewLoadingStatus(ExtensiveListeningContract.DataLogicStatus.PLAY_LIST_ERROR)
        } else if (hasUpdateModel.first != null && hasUpdateModel.second != null) {
            mIView?.onUpdatePlayList(
                listeningSubtaskV2List,
                hasUpdateModel.first!!,
                hasUpdateModel.second!!
            )
            gotDataSuccess = true
            mIView?.onViewLoadingStatus(ExtensiveListeningContract.DataLogicStatus.PLAY_LIST_SUCCESS)
            // A model that can play right away starts playback with both whole lists. Otherwise
            // PlaybackCacheCallback, holding the lists and the found pair, is handed to the
            // mobile-network check.
            if (ListeningNetworkHelper.isAudioCanPlay(hasUpdateModel.first!!)) {
                ListeningPlayerManager.getInstance()
                    .startPlayback(
                        listeningSubtaskV2List,
                        audioItemModelList,
                        hasUpdateModel.first!!,
                        true,
                        AudioCacheListener()
                    )
            } else {
                // 音频未缓存, 开始缓存
                if (!checking) {
                    checking = true
                    ListeningNetworkHelper
                        .checkMobileNetworkOptionEnable(
                            hasUpdateModel.first!!,
                            PlaybackCacheCallback(
                                listeningSubtaskV2List,
                                audioItemModelList,
                                hasUpdateModel
                            )
                        )
                }
            }
        } else {
            // `hasUpdateModel.first`和`hasUpdateModel.second`都为空, 说明列表中没有当前子任务
            PlayerController.getInstance().stopIfActive(true)
            // Only cached data without the current subtask defers: the status returns to loading
            // and nothing plays. For example, fromCache false with gotDataSuccess false reaches
            // the outer else, and fromCache false with gotDataSuccess true reaches the inner else;
            // both play the first item.
            if (fromCache || gotDataSuccess) {
                if (fromCache) {
                    mIView?.onViewLoadingStatus(ExtensiveListeningContract.DataLogicStatus.LOADING_PLAY_LIST)
                } else {
                    playFirstItem(audioItemModelList, listeningSubtaskV2List)
                    gotDataSuccess = true
                }
            } else {
                playFirstItem(audioItemModelList, listeningSubtaskV2List)
                gotDataSuccess = true
            }
        }
    }

    /**
     * Called only after setPlayList has seen a non-empty audio list, so index 0 exists. If that
     * model cannot be turned back into a subtask, nothing is shown or played.
     */
    private fun playFirstItem(
        audioArrayList: ArrayList<AudioItemModel>,
        subTaskArrayList: List<ListeningSubtaskV2>
    ) {
        val subTaskAt1 = 0
        val audioItemModelAt1 = audioArrayList[subTaskAt1]
        val subTaskV2At1 =
            ListeningAudioPlayItemHelper.convertAudioItemModelToPlayItem(audioItemModelAt1)
        if (subTaskV2At1 != null) {
            mIView?.onUpdatePlayList(subTaskArrayList, audioItemModelAt1, subTaskV2At1)
            // Announces index 0 as the new play item through the change manager, which this
            // presenter joined in init.
            ListeningAudioPlayItemChangeManager.getInstance()
                .notifyAction(subTaskAt1, *arrayOf(subTaskV2At1))
            if (ListeningNetworkHelper.isAudioCanPlay(audioItemModelAt1)) {
                ListeningPlayerManager.getInstance()
                    .startPlayback(
                        subTaskArrayList,
                        audioArrayList,
                        audioItemModelAt1,
                        true,
                        AudioCacheListener()
                    )
            } else {
                // Unlike setPlayList, this sets checking without testing it first, so a check
                // starts even if one is already pending.
                checking = true
                ListeningNetworkHelper
                    .checkMobileNetworkOptionEnable(
                        audioItemModelAt1,
                        PlayFirstItemCallback(subTaskArrayList, audioArrayList, audioItemModelAt1)
                    )
            }
        }
    }

    // 查找当前播放(或正在准备播放)的模型
    private fun findCurrentModel(
        listeningSubtaskV2List: List<ListeningSubtaskV2>,
        audioItemModelList: ArrayList<AudioItemModel>
    ): Pair<AudioItemModel?, ListeningSubtaskV2?> {
        // Linear search on both ids. The first match wins, so a duplicate entry later in the list
        // is never chosen.
        for (i in listeningSubtaskV2List.indices) {
            val model = listeningSubtaskV2List[i]
            if (model.task.id == taskId && model.id == subTaskId) {
                return Pair(audioItemModelList[i], model)
            }
        }
        return Pair(null, null)
    }

    /**
     * Unlike findCurrentModel, this builds the audio model from the matched subtask itself, so no
     * parallel list is needed. It serves lists the player already holds.
     */
    private fun findPlayItemModel(
        listeningSubtaskV2List: ArrayList<ListeningSubtaskV2>,
        callback: (Int, AudioItemModel?, ListeningSubtaskV2?) -> Unit
    ) {
        for (i in listeningSubtaskV2List.indices) {
            val model = listeningSubtaskV2List[i]
            if (model.task.id == taskId && model.id == subTaskId) {
                callback(
                    i,
                    ListeningAudioPlayItemHelper.getAudioItemModel(model, subtaskIntentSource),
                    model
                )
                return
            }
        }
        callback(-1, null, null)
    }

    // --------------------------------------- helper fun --------------------------------------- //

    // --------------------------------------- listeners --------------------------------------- //

    override fun onListeningAudioPlayItemChange(playItem: ListeningSubtaskV2) {
        // Forwards each play-item change to the view, so the view requests the new subtask's
        // details.
        mIView?.onRequestNewSubTaskDetail(playItem)
    }

    // --------------------------------------- listeners --------------------------------------- //

    // --------------------------------------- life cycle --------------------------------------- //

    override fun onDestroy() {
        // Clearing the view first makes view calls from later network or executor callbacks do
        // nothing, because every call uses the nullable reference.
        mIView = null
        ListeningAudioPlayItemChangeManager.getInstance().removeListener(this)
    }

// --------------------------------------- life cycle --------------------------------------- //

}
