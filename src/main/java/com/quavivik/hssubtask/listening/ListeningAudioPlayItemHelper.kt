/*
 * Converts listening subtasks into audio player items and download items, and back. Each player
 * item carries the whole subtask as JSON and uses index 3 as its marker.
 * convertAudioItemModelToPlayItem decodes only such items. startTiming and endTimimg use the
 * decoded subtask to start or end TimerHammer timing by task id and subtask id. Whether a subtask
 * is completed is kept as a per-user boolean in PreferenceStore.
 */
package com.quavivik.hssubtask.listening

import com.quavivik.hjaudioplayer.service.AudioItemModel
import com.quavivik.hsibusiness.account.AccountManager
import com.quavivik.hsibusiness.timer.TimerHammer
import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsinterface.download.HSDownloadHammer
import com.quavivik.hsinterface.json.JSONHammer
import com.quavivik.hsinterface.storage.PreferenceStore
import com.quavivik.hssubtask.SubtaskSchemeHelper
import com.quavivik.hssubtask.listening.model.ListeningSubtaskV2
import com.quavivik.hstask.helper.SubtaskIntentSource

object ListeningAudioPlayItemHelper {

    fun getAudioItemModel(item: ListeningSubtaskV2, subtaskIntentSource: SubtaskIntentSource): AudioItemModel {
        val model = AudioItemModel()
        model.name = item.title
        model.isOnline = false
        // The model is flagged as not online, and localPath holds the CMS audio URL rather than a
        // file path.
        model.localPath = item.cmsData.audioUrl
        //保证和下载链接一致
        model.onlineId = HSDownloadHammer.getDownloadFilePath(item.task.id, item.id, model.localPath)
        model.url = SubtaskSchemeHelper.getExtensiveListeningDetailScheme(item.task.id, item.id, item.section.id, subtaskIntentSource.name, true)
        // 3 marks the model as a listening subtask. convertAudioItemModelToPlayItem, startTiming
        // and endTimimg ignore every other index.
        model.index = 3
        // The whole subtask is stored as JSON in coverUrl so convertAudioItemModelToPlayItem can rebuild it
        // later.
        model.coverUrl = JSONHammer.toJsonString(item)
        model.duration = item.cmsData.duration
        return model
    }

    fun convertPlayListResultToPlayList(result: List<ListeningSubtaskV2>, subtaskIntentSource: SubtaskIntentSource): ArrayList<AudioItemModel> {
        val list = ArrayList<AudioItemModel>()
        result.forEach { list.add(getAudioItemModel(it, subtaskIntentSource)) }
        return list
    }

    fun convertAudioItemModelToPlayItem(itemModel: AudioItemModel): ListeningSubtaskV2? {
        var item: ListeningSubtaskV2? = null
        val index = itemModel.index
        when (index) {
            // Any index other than 3 leaves item null, so models without the marker yield null.
            3 -> item = JSONHammer.fromJsonString(itemModel.coverUrl, ListeningSubtaskV2::class.java)
        }
        return item
    }

    fun buildDownloadItem(listeningSubTaskV2: ListeningSubtaskV2): DownloadItem {
        val item = DownloadItem(listeningSubTaskV2.task.id, listeningSubTaskV2.id)
        item.title = listeningSubTaskV2.title
        item.taskTitle = listeningSubTaskV2.task.title
        item.taskImageUrl = listeningSubTaskV2.task.imageUrl
        // Unlike the player item's scheme, this one passes the DOWNLOADER source and omits the
        // trailing true argument.
        item.scheme = SubtaskSchemeHelper.getExtensiveListeningDetailScheme(listeningSubTaskV2.task.id, listeningSubTaskV2.id, listeningSubTaskV2.section.id, SubtaskIntentSource.DOWNLOADER.name)
        item.extra = JSONHammer.toJsonString(listeningSubTaskV2)
        item.type = listeningSubTaskV2.type.template
        // totalSize is the sum of every cmsMedia size, e.g. sizes 100 and 250 give 350; an empty
        // list gives 0.
        var totalSize = 0
        listeningSubTaskV2.cmsMedia.forEach { totalSize += it.size }
        item.totalSize = totalSize.toLong()
        return item
    }

    fun endTimimg(audioItemModel:AudioItemModel?){
        if(audioItemModel!=null && audioItemModel.index == 3){
            var item= convertAudioItemModelToPlayItem(audioItemModel)
            // Timing is skipped when the JSON decodes to null or the subtask has no task.
            if(item!=null && item.task!=null){
                TimerHammer.endTiming(item.task.id, item.id)
            }
        }
    }
    /**
     * Same checks as endTimimg, so starting and ending are keyed by the same task id and subtask
     * id pair.
     */
    fun startTiming(audioItemModel:AudioItemModel?){
        if(audioItemModel!=null && audioItemModel.index == 3){
            var item= convertAudioItemModelToPlayItem(audioItemModel)
            if(item!=null && item.task!=null){
                TimerHammer.startTiming(item.task.id, item.id)
            }
        }
    }

    fun hasSubTaskCompleted(item: ListeningSubtaskV2):Boolean{
        return PreferenceStore.getBoolean(getSubTaskDBKey(item), false, false)
    }

    fun saveSubTaskCompleted(item: ListeningSubtaskV2){
        PreferenceStore.putBoolean(getSubTaskDBKey(item), true, false)
    }

    private fun getSubTaskDBKey(item: ListeningSubtaskV2): String {
        // Joins user id, task id and subtask id with dashes, e.g. "u1-t2-s3", so each user has a
        // separate flag. hasSubTaskCompleted reports false until saveSubTaskCompleted stores true
        // under this key.
        return "${AccountManager.getInstance().getUserId()}-${item.task.id}-${item.id}"
    }
}
