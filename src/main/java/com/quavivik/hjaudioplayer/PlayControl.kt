/*
 * Keeps one controller for the whole process between callers and the bound AudioPlayService. It
 * holds the current PlayList and playState, sends commands through the IAudioPlayService binder
 * and passes service events on to UIUpdateManager and to listeners. Callers bind first through
 * bindPlayService or connectPlayService. Until onServiceConnected sets mPlayService, most commands
 * only log and return, but list edits still change the local PlayList. Setting a list runs
 * setAudioInfo, then setPlayList, then updateOrPrepare, which sends the list and the item to the
 * service and refreshes the UI. Service callbacks reach mPlayAudioCallBack and are posted as
 * messages to mPlayHandler. They come back through the public on* methods, which update playState,
 * notify the weakly held listeners and call goToNextItem after a completion or a failure.
 */
package com.quavivik.hjaudioplayer

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.quavivik.common.util.FileUtil
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl.PlayState
import com.quavivik.hjaudioplayer.service.AudioItemModel
import com.quavivik.hjaudioplayer.service.AudioPlayService
import com.quavivik.hjaudioplayer.service.IAudioPlayCallBack
import com.quavivik.hjaudioplayer.service.IAudioPlayService
import com.quavivik.hjaudioplayer.service.PlayList
import com.quavivik.hjaudioplayer.util.AudioFileProvider
import com.quavivik.hjaudioplayer.util.CacheFiles
import com.quavivik.hjaudioplayer.util.IAudioFileProvider
import com.quavivik.hjaudioplayer.util.ListUtils
import com.quavivik.hjaudioplayer.util.PlayRetryLimiter
import com.quavivik.hjaudioplayer.util.TraceLog
import com.quavivik.hjaudioplayer.util.getResString
import com.quavivik.hjaudioplayer.util.showToast
import com.quavivik.hsinterface.network.DefaultNetwork
import com.quavivik.hsinterface.network.INetwork
import java.io.File
import java.lang.ref.WeakReference

/**
 * Singleton got through getInstance. The init block starts binding as soon as the instance is
 * built, using the context from AppEnvironment.
 */
class PlayControl private constructor() : IHJAudioPlayerControl {

  /**
   * Called again on every later connection and disconnection. The caller must keep its own strong
   * reference, because this class holds it only through a WeakReference.
   */
  interface PlayServiceConnection {

    fun onConnected()

    fun onDisconnected()
  }

  /**
   * One-shot callback. It is answered at once when the service is already bound, otherwise from
   * the next onServiceConnected, and then cleared. This class only ever passes true.
   */
  interface BindPlayServiceCallBack {

    fun bindResult(success: Boolean)
  }

  companion object {

    @JvmStatic
    @Volatile
    private var sInstance: PlayControl? = null

    @JvmStatic
    fun getInstance(): PlayControl {
      // Double-checked locking. The check outside the lock skips locking once the instance exists,
      // and @Volatile makes the new instance visible to other threads. The check inside the lock
      // stops two racing callers from each building one.
      if (sInstance == null) {
        synchronized(PlayControl::class.java, {
          if (sInstance == null) {
            sInstance = PlayControl()
          }
        })
      }

      return sInstance!!
    }
  }

  /**
   * Binder proxy to the service. It is null before the first connection and again after
   * onServiceDisconnected, and every "bind first" guard tests it.
   */
  internal var mPlayService: IAudioPlayService? = null

  /**
   * Kept only until the next onServiceConnected. A second bindPlayService before then replaces it,
   * and the earlier callback is never answered.
   */
  private var mServiceCallBack: BindPlayServiceCallBack? = null

  /**
   * 播放状态
   */
  var playState: PlayState? = null
    /**
     * Written only by updatePlayState, so every change is also sent to UIUpdateManager. It stays
     * null until the first state update.
     */
    private set

  /**
   * 当前播放列表
   */
  private var mPlayList: PlayList = PlayList()

  /**
   * 服务连接监听集合
   */
  private val mServiceConnectList = ArrayList<WeakReference<PlayServiceConnection>>()

  /**
   * 服务监听事件集合
   */
  private val mAudioPlayListenerList = ArrayList<WeakReference<HJAudioPlayer.HJAudioPlaylListener>>()


  /**
   * Failure counter. It is reset when a list is set and when playback starts, incremented in
   * onError and onFailedCache, and consulted in goToNextItem before moving on after an error.
   */
  val jumpControl = PlayRetryLimiter()

  /**
   * Read from the current PlayList, so these values change whenever a new list replaces it.
   */
  val playABMode: Int
    get() = mPlayList.playABMode

  val playMode: Int
    get() = mPlayList.playMode

  /**
   * AudioItemListenerManager keeps these listeners, not this class. They receive notifyItemStart
   * when next, pre or playAudioInfoInPlayList switch items.
   */
  fun registeAudioInfoPlayChangeListener(listener: AudioItemListener) {
    AudioItemListenerManager.getInstance().addListener(listener)
  }

  fun unRegisteAudioInfoPlayChangeListener(listener: AudioItemListener) {
    AudioItemListenerManager.getInstance().removeListener(listener)
  }

  /**
   * 绑定服务
   */
  fun bindPlayService(bindPlayServiceCallBack: BindPlayServiceCallBack) {
    // When unbound, the callback is stored and answered from onServiceConnected. Each call made
    // while unbound issues another bindService.
    if (mPlayService == null) {
      mServiceCallBack = bindPlayServiceCallBack
      bindRemotePlayService()
    } else {
      bindPlayServiceCallBack.bindResult(true)
    }
  }

  /**
   * 见[.bindPlayService]
   */
  fun connectPlayService(playServiceConnection: PlayServiceConnection) {
    // Unlike bindPlayService, the connection stays registered for every later connect and
    // disconnect. It is added even when onConnected was already called here.
    if (mPlayService == null) {
      bindRemotePlayService()
    } else {
      playServiceConnection.onConnected()
    }

    mServiceConnectList.add(WeakReference<PlayServiceConnection>(playServiceConnection))
  }

  /**
   * 设置Interface日志是否打印
   */
  fun setLogEnable(enable: Boolean) {
    TraceLog.enabled = enable
  }

  /**
   * 注册声音播放监听
   *
   * @param audioPlaylListener 监听器
   */
  fun addPlaybackListener(audioPlaylListener: HJAudioPlayer.HJAudioPlaylListener?) {
    // Null is ignored. Duplicates are not checked, so a listener added twice receives each event
    // twice.
    if (audioPlaylListener != null) {
      mAudioPlayListenerList.add(WeakReference(audioPlaylListener))
    }
  }

  /**************** 业务Interface  */

  /**
   * 设置新的音频列表
   *
   * @param list 新的音频列表
   */
  override fun addAudioInfoAtHead(list: List<AudioItemModel>) {
    // Uses autoPlay true, the default playMode 2 and no item to prepare. The state therefore
    // becomes PREPARING, updateOrPrepare returns ITEM_NULL without calling the service, and
    // currentIndex becomes indexOf(null), which is -1 for a list without nulls.
    setAudioInfo(list, null, true)
  }

  /**
   * 播放新音频
   *
   * @param audioItem 新的音频模型
   */
  override fun playAudioInfo(audioItem: AudioItemModel) {
    // Replaces the whole list with this one item, using autoPlay false and playMode 0, and
    // prepares it.
    setAudioInfo(audioItem, false)
  }

  /**
   * Defaults are playMode 2, prepare true and a new DefaultNetwork on each call. A null
   * audioFileProver is handed to AudioFileProvider as it is.
   */
  @JvmOverloads
  fun setAudioInfo(list: List<AudioItemModel>, prepareAudioItemModel: AudioItemModel?,
                   autoPlay: Boolean = false, playMode: Int = 2,
                   prepare: Boolean? = true, proxy: INetwork? = DefaultNetwork(),
                   audioFileProver: IAudioFileProvider? = null) {
    setPlayList(PlayList(list, playMode, autoPlay, proxy), prepareAudioItemModel, prepare, audioFileProver)
  }

  @JvmOverloads
  fun setAudioInfo(audioItem: AudioItemModel?, autoPlay: Boolean, playMode: Int = 0,
                   proxy: INetwork? = DefaultNetwork(), audioFileProver: IAudioFileProvider? = null) {
    if (audioItem != null) {
      setPlayList(PlayList(audioItem, playMode, autoPlay, proxy), audioItem, true, audioFileProver)
    }
  }

  /**
   * The file provider is installed before the list reaches the service. The list is replaced and
   * sent before the item is prepared. currentIndex is then looked up in the new list with equals,
   * so an item not in it gives -1.
   */
  private fun setPlayList(playList: PlayList, prepareAudioItemModel: AudioItemModel?, prepare: Boolean?,
                          audioFileProver: IAudioFileProvider? = null) {
    AudioFileProvider.getInstance().setAudioFileProvider(audioFileProver)
    if (setPlayList(playList)) {
      updateOrPrepare(prepareAudioItemModel, prepare)
      mPlayList.currentIndex = mPlayList.playlist.indexOf(prepareAudioItemModel)
      UIUpdateManager.getInstance().updateAudioItem(prepareAudioItemModel)
    }
  }

  /**
   * Returns false only when unbound, and then the old list stays in place. A RemoteException still
   * returns true, after onFailedCache has counted an attempt and possibly moved to the next item.
   */
  private fun setPlayList(playList: PlayList): Boolean {
    if (mPlayService == null) {
      TraceLog.error("HJAudioPlayerControl", getResString(R.string.please_bind_service_first))
      return false
    }

    jumpControl.reset()

    // 初始化播放列表
    mPlayList = playList
    // Sends the new list's AB mode and play mode to the service before the list itself.
    setPlayABMode(mPlayList.playABMode)
    setPlayMode(mPlayList.playMode)

    UIUpdateManager.getInstance().updateAudioList(mPlayList.playlist)

    try {
      mPlayService!!.setPlayList(mPlayList.toServiceData())
    } catch (e: RemoteException) {
      e.printStackTrace()
      onFailedCache(getResString(R.string.player_fail_cache_set_playlist))
    }

    return true
  }

  /**
   * 在播放列表中播放指定音频
   *
   * @param position 列表位置
   */
  fun playAudioInfoInPlayList(position: Int) {
    if (mPlayService == null) {
      TraceLog.error("HJAudioPlayerControl",
          getResString(R.string.please_bind_service_first))
      return
    }

    // Only the upper bound is checked here. With 3 items, position 3 shows a toast and returns.
    if (mPlayList.playlist.size <= position) {
      showToast(R.string.audio_not_found)
      return
    }

    // Choosing the item that is already current resumes it if it is paused, and does not restart
    // it.
    if (mPlayList.playlist[position].matches(getCurrentAudioItem())) {
      if (!isPlaying()) {
        start()
      }

      return
    }

    // The old item is stopped before the new one is set on the service.
    stop()

    val result = prepare(position)
    // ITEM_NULL leaves the selection as it was. SERVICE_ERROR and DATA_SOURCE_ERROR still select
    // the position and notify listeners, but playback does not start.
    if (result == PreparedResult.ITEM_NULL) {
      return
    }

    mPlayList.selectIndex(position)
    UIUpdateManager.getInstance().updateAudioItem(getCurrentAudioItem())
    AudioItemListenerManager.getInstance().notifyItemStart(getCurrentAudioItem())

    if (result == PreparedResult.SUCCESS) {
      start()
    }
  }

  /**
   * Sends the item straight to the service without touching the list, playState or the UI.
   */
  fun resetAudioItem(audioItem: AudioItemModel?) {
    if (mPlayService == null) {
      TraceLog.error("HJAudioPlayerControl",
          getResString(R.string.please_bind_service_first))
      return
    }

    try {
      mPlayService!!.setItem(audioItem)
    } catch (e: RemoteException) {
      e.printStackTrace()
      showToast(R.string.audio_not_found)
    }
  }

  /**
   * 将音频添加到列表头部
   *
   * @param list 添加的列表
   */
  override fun addAudioInfo(list: List<AudioItemModel>?) {
    // Changes only the local PlayList and the UI. The service is not sent the changed list here.
    if (list != null) {
      mPlayList.addAll(list, 0)
      UIUpdateManager.getInstance().updateAudioList(mPlayList.playlist)
    }
  }

  /**
   * 将音频添加到列表
   *
   * @param audioItem 添加的音频模型
   */
  override fun addAudioInfo(audioItem: AudioItemModel?) {
    if (audioItem != null) {
      mPlayList.add(audioItem)
      UIUpdateManager.getInstance().updateAudioList(mPlayList.playlist)
    }
  }

  /**
   * 清空播放列表
   */
  fun removeAll() {
    // Clears only the local list and the UI. The service and playState keep their current values.
    mPlayList = PlayList()
    UIUpdateManager.getInstance().updateAudioList(null)
  }

  /**
   * 清空缓存的音频文件
   */
  override fun clearCacheFiles() = clearCache()

  /**
   * 将音频从列表中移除
   *
   * @param audioItem 移除的音频
   */
  override fun removeAudioInfo(audioItem: AudioItemModel?) {
    // Skips the call when the list is already empty.
    if (audioItem != null && 0 != mPlayList.playlist.size) {
      mPlayList.remove(audioItem)
      UIUpdateManager.getInstance().updateAudioList(mPlayList.playlist)
    }
  }

  /**
   * Chooses pause or start from the service's isPlaying, not from playState.
   */
  override fun togglePlayback() {
    if (mPlayService == null) {
      TraceLog.debug("HJAudioPlayerControl", getResString(R.string.please_bind_service_first))
      return
    }

    if (isPlaying()) {
      pause()
    } else {
      start()
    }
  }

  /**
   * After a completed item, the list and item are sent again first. AB mode 0 is switched to 2
   * before setProgress is called, and any other AB mode is kept.
   */
  override fun playSegment(start: Int, end: Int) {
    if (mPlayService == null) {
      TraceLog.debug("HJAudioPlayerControl", getResString(R.string.please_bind_service_first))
      return
    }

    if (playState == PlayState.COMPLETION && getCurrentAudioItem() != null) {
      setPlayList(mPlayList)
      prepare(getCurrentAudioItem())
    }

    if (mPlayList.playABMode == 0) {
      setPlayABMode(2)
    }

    try {
      mPlayService!!.setProgress(start, end)
    } catch (e: RemoteException) {
      e.printStackTrace()
    }

  }

  /**
   * 播放
   */
  override fun start() {
    if (mPlayService == null) {
      TraceLog.debug("HJAudioPlayerControl", getResString(R.string.please_bind_service_first))
      return
    }

    // After a completion, the list and the current item are sent and prepared again before play.
    // goToNextItem's mode 3 replay depends on this, because onCompletion has already set
    // COMPLETION.
    if (playState == PlayState.COMPLETION && getCurrentAudioItem() != null) {
      setPlayList(mPlayList)
      prepare(getCurrentAudioItem())
    }

    try {
      mPlayService!!.play()
    } catch (e: RemoteException) {
      e.printStackTrace()
    }

  }

  /**
   * 暂停
   */
  override fun pause() {
    if (mPlayService == null) {
      TraceLog.debug("HJAudioPlayerControl", getResString(R.string.please_bind_service_first))
      return
    }

    try {
      mPlayService!!.pause()
    } catch (e: RemoteException) {
      e.printStackTrace()
    }

  }

  override fun stop() {
    if (mPlayService == null) {
      TraceLog.debug("HJAudioPlayerControl", getResString(R.string.please_bind_service_first))
      return
    }

    try {
      mPlayService!!.stop()
    } catch (e: RemoteException) {
      e.printStackTrace()
    }

  }

  /**
   * Returns 0 both when unbound and after a RemoteException, so callers cannot tell a real 0 from
   * a failure.
   */
  override fun getDuration(): Int {
    if (mPlayService == null) {
      TraceLog.debug("HJAudioPlayerControl", getResString(R.string.please_bind_service_first))
      return 0
    }

    try {
      return mPlayService!!.duration
    } catch (e: RemoteException) {
      e.printStackTrace()
    }

    return 0
  }

  override fun seekTo(milliseconds: Int) {
    if (mPlayService == null) {
      TraceLog.debug("HJAudioPlayerControl", getResString(R.string.please_bind_service_first))
      return
    }

    try {
      mPlayService!!.seekTo(milliseconds)
    } catch (e: RemoteException) {
      e.printStackTrace()
    }

  }

  /**
   * Returns false when unbound or when the service call throws.
   */
  override fun isPlaying(): Boolean {
    if (mPlayService == null) {
      TraceLog.debug("HJAudioPlayerControl", getResString(R.string.please_bind_service_first))
      return false
    }

    try {
      return mPlayService!!.isPlaying
    } catch (e: RemoteException) {
      e.printStackTrace()
    }

    return false
  }

  /**
   * Fixed answers. Neither the service nor the item is checked.
   */
  override fun canPause(): Boolean = true

  override fun canSeekBackward(): Boolean = true

  override fun canSeekForward(): Boolean = true

  /**
   * Uses the same 0 fallback as getDuration, but logs nothing when unbound.
   */
  override fun getCurrentPosition(): Int {
    try {
      return if (mPlayService == null) {
        0
      } else mPlayService!!.currentPosition
    } catch (e: RemoteException) {
      e.printStackTrace()
    }

    return 0
  }

  /**
   * Works without a bound service too: the list still advances and the UI updates, but
   * updateOrPrepare returns SERVICE_ERROR, so playback is not started. currentIndex is synced to
   * playingIndex after the move.
   */
  override fun next() {
    if (mPlayList.hasNext(true)) {
      val next = mPlayList.next()
      // DEFAULT is treated like null in updateOrPrepare. It is compared by identity, and nothing
      // is done for it.
      if (next !== AudioItemModel.DEFAULT) {
        val result = updateOrPrepare(next, true)
        mPlayList.currentIndex = mPlayList.playingIndex
        UIUpdateManager.getInstance().updateAudioItem(next)
        AudioItemListenerManager.getInstance().notifyItemStart(next)
        if (result == PreparedResult.SUCCESS) {
          start()
        }
      }
    }
  }

  /**
   * 往回调整播放列表
   */
  @Throws(RemoteException::class)
  override fun pre() {
    // Mirrors next, moving backwards through the list.
    if (mPlayList.hasPrevious(true)) {
      val previous = mPlayList.previous()
      if (previous !== AudioItemModel.DEFAULT) {
        val result = updateOrPrepare(previous, true)
        mPlayList.currentIndex = mPlayList.playingIndex
        UIUpdateManager.getInstance().updateAudioItem(previous)
        AudioItemListenerManager.getInstance().notifyItemStart(previous)
        if (result == PreparedResult.SUCCESS) {
          start()
        }
      }
    }
  }

  /**
   * The local value is stored even when unbound. goToNextItem reads it, and setPlayList later
   * sends the list's value to the service.
   */
  override fun setPlayMode(playMode: Int) {
    mPlayList.playMode = playMode
    if (mPlayService == null) {
      TraceLog.debug("HJAudioPlayerControl", getResString(R.string.please_bind_service_first))
      return
    }

    try {
      mPlayService!!.setPlayMode(playMode)
    } catch (e: RemoteException) {
      e.printStackTrace()
    }

  }

  override fun setPlayABMode(playABMode: Int) {
    mPlayList.playABMode = playABMode
    if (mPlayService == null) {
      TraceLog.debug("HJAudioPlayerControl", getResString(R.string.please_bind_service_first))
      return
    }

    try {
      mPlayService!!.setPlayABMode(playABMode)
    } catch (e: RemoteException) {
      e.printStackTrace()
    }

  }

  override fun canNext(): Boolean {
    return mPlayList.hasNext(true)
  }

  override fun canPre(): Boolean {
    return mPlayList.hasPrevious(true)
  }

  override fun getCurrentAudioItem(): AudioItemModel? = mPlayList.currentItem

  /**
   * Passes startMilliseconds to the service's setA. No check against the duration is made here.
   */
  override fun setPlayIndex(startMilliseconds: Int) {
    if (mPlayService == null) {
      TraceLog.debug("HJAudioPlayerControl", getResString(R.string.please_bind_service_first))
      return
    }

    try {
      mPlayService!!.setA(startMilliseconds)
    } catch (e: RemoteException) {
      e.printStackTrace()
    }

  }

  /**
   * Passes endMilliseconds to setB. setPlayIndex sets the other end.
   */
  override fun setPlayModeInternal(endMilliseconds: Int) {
    if (mPlayService == null) {
      TraceLog.debug("HJAudioPlayerControl", getResString(R.string.please_bind_service_first))
      return
    }

    try {
      mPlayService!!.setB(endMilliseconds)
    } catch (e: RemoteException) {
      e.printStackTrace()
    }

  }

  /**
   * Calls endAB on the service. The AB mode stored in the PlayList is left unchanged.
   */
  override fun resetAudioItem() {
    if (mPlayService == null) {
      TraceLog.debug("HJAudioPlayerControl", getResString(R.string.please_bind_service_first))
      return
    }

    try {
      mPlayService!!.endAB()
    } catch (e: RemoteException) {
      e.printStackTrace()
    }

  }

  /**
   * 清空缓存文件
   */
  override fun clearCache() {
    // Deletes the whole cache directory, whatever the current list holds.
    FileUtil.deleteFile(File(CacheFiles.getCacheDirectory()))
  }

  /**
   * An index outside the list makes the list access throw. playAudioInfoInPlayList checks only the
   * upper bound before calling this.
   */
  private fun prepare(position: Int): PreparedResult =
      updateOrPrepare(mPlayList.playlist[position], true)

  private fun prepare(itemModel: AudioItemModel?): PreparedResult =
      updateOrPrepare(itemModel, true)

  /**
   * Returns ITEM_NULL for null or DEFAULT, SERVICE_ERROR when unbound, DATA_SOURCE_ERROR when
   * setItem throws, and SUCCESS otherwise. With prepare false nothing is sent to the service and
   * only the UI item is refreshed. prepare must not be null, or the !! throws.
   */
  private fun updateOrPrepare(itemModel: AudioItemModel?, prepare: Boolean?): PreparedResult {
    var result: PreparedResult? = null
    if (prepare!!) {
      updatePlayState(PlayState.PREPARING)
    }

    if (itemModel == null || itemModel === AudioItemModel.DEFAULT) {
      result = PreparedResult.ITEM_NULL
    } else {
      if (mPlayService == null) {
        TraceLog.error("HJAudioPlayerControl",
            getResString(R.string.please_bind_service_first))
        result = PreparedResult.SERVICE_ERROR
      } else {
        try {// 异常处理逻辑
          if (prepare) {
            mPlayService!!.setItem(itemModel)
          }
        } catch (e: RemoteException) {
          e.printStackTrace()
          showToast(R.string.audio_not_found)
          result = PreparedResult.DATA_SOURCE_ERROR
        }

        // For online items, the duration is read back after setItem and stored on the model. This
        // happens even when setItem failed.
        if (itemModel.isOnline) {
          itemModel.duration = getDuration()
        }
        if (prepare) {
          UIUpdateManager.getInstance().updateProgress(0, getDuration())
        }
        UIUpdateManager.getInstance().updateAudioItem(itemModel)
        // A DATA_SOURCE_ERROR that was already set is kept. Only a result still unset becomes
        // SUCCESS.
        if (result == null) {
          result = PreparedResult.SUCCESS
        }
      }
    }

    return result
  }

  /**
   * 开始播放
   */
  fun onStart() {
    TraceLog.debug("HJAudioPlayerControl", "HJAudioPlayerControl" + "onStart ...")
    // A successful start ends any run of failures, so the counter starts over.
    jumpControl.reset()
    updatePlayState(PlayState.PLAYING)
    UIUpdateManager.getInstance().updatePosition(getCurrentPosition())
    invokeListIterator(mAudioPlayListenerList,
        { events -> events.onStart(getCurrentAudioItem()) })
  }

  /**
   * 预播放
   */
  fun onPrepared() {
    TraceLog.debug("HJAudioPlayerControl", "HJAudioPlayerControl" + "onPrepared ...")
    updatePlayState(PlayState.PREPARED)
    invokeListIterator(mAudioPlayListenerList,
        { it.onPrepared() })
  }

  /**
   * 暂停播放
   *
   * @param milliseconds 暂停时的进度
   */
  fun onPause(milliseconds: Int) {
    updatePlayState(PlayState.PAUSE)
    invokeListIterator(mAudioPlayListenerList,
        { it.onPause(milliseconds) })
  }

  /**
   * 播放停止
   */
  fun onStop() {
    // A stop is recorded as COMPLETION, the same state that start and playSegment test before
    // sending the list again.
    updatePlayState(PlayState.COMPLETION)
    UIUpdateManager.getInstance().updateAudioItem(mPlayList.currentItem)
    invokeListIterator(mAudioPlayListenerList,
        { it.onStop() })
  }

  /**
   * 进度更新
   *
   * @param milliseconds 进度
   */
  fun onProcess(milliseconds: Int) {
    UIUpdateManager.getInstance().updatePosition(milliseconds)
    invokeListIterator(mAudioPlayListenerList,
        { it.onProcess(milliseconds) })
  }

  /**
   * 播放出错
   */
  fun onError(what: Int, extra: Int) {
    TraceLog.debug("HJAudioPlayerControl", "onError ...")
    // The attempt is counted before goToNextItem, which then asks jumpControl whether to go on.
    jumpControl.recordAttempt()
    updatePlayState(PlayState.EXCEPTION)
    // A listener that implements both interfaces receives both onError calls.
    invokeListIterator(mAudioPlayListenerList, { listener ->
      if (listener is HJAudioPlayer.DeprecatedPlaybackListener) {
        listener.onError(getCurrentAudioItem())
      }

      if (listener is HJAudioPlayer.AdvancedPlaybackListener) {
        listener.onError(getCurrentAudioItem(), what, extra)
      }
    })

    goToNextItem(true)
  }

  fun onCompletion() {
    TraceLog.debug("HJAudioPlayerControl", "onCompletion ...")
    // Exceptions from listeners or from moving to the next item are caught and printed here. A
    // throw stops the remaining steps and does not reach the caller.
    try {
      updatePlayState(PlayState.COMPLETION)
      invokeListIterator(mAudioPlayListenerList,
          { it.onCompletion() })
      goToNextItem(false)
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  /**
   * Mode 3 replays the item, except after an error. Modes 1, 2 and 4 advance. Any other mode stops
   * here. After an error it also stops once as many attempts failed in a row as the list has items.
   */
  fun goToNextItem(fromError: Boolean = false) {
    TraceLog.debug("HJAudioPlayerControl", "goToNextItem ...")
    // The UI item is refreshed first, even when the error check below stops here.
    UIUpdateManager.getInstance().updateAudioItem(getCurrentAudioItem())
    if (fromError && !jumpControl.isAllowed(mPlayList.playlist.size)) return
    val playMode = mPlayList.playMode
    when (playMode) {
      3 -> if (!fromError) {
        start()
      }

      // If PlayList.hasNext(true) is false, next does nothing and playback stays stopped.
      4, 1, 2 -> next()
    }
  }

  fun onStartAB(startMilliseconds: Int, endMilliseconds: Int) {
    invokeListIterator(mAudioPlayListenerList,
        { it.onStartAB(startMilliseconds, endMilliseconds) })
  }

  fun onCompleteAB(startMilliseconds: Int, endMilliseconds: Int) {
    invokeListIterator(mAudioPlayListenerList,
        { it.onCompleteAB(startMilliseconds, endMilliseconds) })
  }

  /*********************************** CACHE LISTENER */
  /**
   * 开始缓存
   */
  fun onStartCache() {
    TraceLog.debug("HJAudioPlayerControl", "HJAudioPlayerControl" + "onStartCache ...")
    // The cache states go through playState like playback states, so the UI shows CACHING and
    // PREPARING the same way.
    updatePlayState(PlayState.CACHING)
  }

  /**
   * 缓存等待
   */
  fun onWaitingCache() {
    updatePlayState(PlayState.PREPARING)
  }

  /**
   * 缓存完成
   */
  fun onCompleteCache() {
    updatePlayState(PlayState.CACHING)
  }

  fun onCacheProcess(recievedSize: Int, totalSize: Int) {
    // Reuses the progress bar for bytes: 512 of 1024 received is shown like position 512 of
    // duration 1024.
    UIUpdateManager.getInstance().updateProgress(recievedSize, totalSize)
  }

  fun onReadyPlay() {}

  /**
   * Counts the attempt, tells listeners, marks EXCEPTION, deletes the current item's cached file
   * at localPath and then moves on with the error check.
   */
  fun onFailedCache(failMessage: String) {
    TraceLog.debug("HJAudioPlayerControl", "onFailedCache ...")
    jumpControl.recordAttempt()
    invokeListIterator(mAudioPlayListenerList, { listener ->
      if (listener is HJAudioPlayer.AdvancedPlaybackListener) {
        listener.onFailedCache(getCurrentAudioItem(), failMessage)
      }
    })
    updatePlayState(PlayState.EXCEPTION)
    if (getCurrentAudioItem() != null) {
      CacheFiles.deleteCache(AppEnvironment.getInstance().context,
          getCurrentAudioItem()!!.localPath)
    }
    goToNextItem(true)
  }

  /**
   * 更新播放状态
   */
  private fun updatePlayState(playState: PlayState) {
    // The field and the UI are always updated together, which keeps the two in step.
    this.playState = playState
    UIUpdateManager.getInstance().updatePlayState(playState)
  }

  /**
   * 绑定Service
   */
  private fun bindRemotePlayService() {
    // Uses the application context from AppEnvironment with BIND_AUTO_CREATE, so the service is
    // created if it is not running. The result arrives later in mRemoteServiceConnect.
    val mIntent = Intent(AppEnvironment.getInstance().context, AudioPlayService::class.java)
    AppEnvironment.getInstance().context.bindService(mIntent, mRemoteServiceConnect, Context.BIND_AUTO_CREATE)
  }

  /**
   * remote play service connection
   */
  private val mRemoteServiceConnect = object : ServiceConnection {

    // Runs on every connection. It registers mPlayAudioCallBack, and if the local list is empty
    // but the service already has a current item, it adopts that item as a one-item list through
    // playAudioInfo.
    override fun onServiceConnected(name: ComponentName, service: IBinder) {
      TraceLog.debug("PlayControl get here --- onServiceConnected")
      mPlayService = IAudioPlayService.Stub.asInterface(service)
      try {
        mPlayService!!.addListener(mPlayAudioCallBack)
        val current = mPlayService!!.currentItem
        if (ListUtils.isEmpty(mPlayList.playlist) && current != null) {
          playAudioInfo(current)
        }
      } catch (e: RemoteException) {
        e.printStackTrace()
      }
      // The one-shot bind callback fires even if addListener threw.
      if (mServiceCallBack != null) {
        mServiceCallBack!!.bindResult(true)
        mServiceCallBack = null
      }
      invokeListIterator(mServiceConnectList, { connection -> connection.onConnected() })
    }

    // Only the binder is cleared. The list and playState remain, and guarded calls return early
    // until the next connection.
    override fun onServiceDisconnected(name: ComponentName) {
      mPlayService = null
      invokeListIterator(mServiceConnectList, { connection -> connection.onDisconnected() })
    }
  }

  /**
   * Binding starts when the singleton is built, and the guard is always true here. Logging is
   * turned off, so setLogEnable(true) takes effect only when called after getInstance.
   */
  init {
    if (mPlayService == null) {
      bindRemotePlayService()
    }
    mPlayList = PlayList()
    setLogEnable(false)
  }

  /**
   * PlayListener
   */
  private val mPlayAudioCallBack = object : IAudioPlayCallBack.Stub() {
    @Throws(RemoteException::class)
    override fun onPlay() {
      mPlayHandler.sendEmptyMessage(PlayControlHandler.MSG_START)
    }

    @Throws(RemoteException::class)
    override fun onPause() {
      mPlayHandler.sendEmptyMessage(PlayControlHandler.MSG_PREPARED)
    }

    @Throws(RemoteException::class)
    override fun onIndexChanged(position: Int) {
      mPlayHandler.sendMessage(
          mPlayHandler.obtainMessage(PlayControlHandler.MSG_PAUSE, position, 0))
    }

    @Throws(RemoteException::class)
    override fun onStop() {
      mPlayHandler.sendEmptyMessage(PlayControlHandler.MSG_STOP)
    }

    @Throws(RemoteException::class)
    override fun onProgressChanged(position: Int, durtion: Int) {
      mPlayHandler.sendMessage(
          mPlayHandler.obtainMessage(PlayControlHandler.MSG_ERROR, position, durtion))
    }

    @Throws(RemoteException::class)
    override fun onError(extra: Int) {
      mPlayHandler.sendMessage(mPlayHandler.obtainMessage(PlayControlHandler.MSG_POSITION, extra, 0))
    }

    @Throws(RemoteException::class)
    override fun onComplete() {
      mPlayHandler.sendEmptyMessage(PlayControlHandler.MSG_COMPLETION)
    }

    override fun onBuffering(frist: Int, second: Int) {
      mPlayHandler.sendMessage(
          mPlayHandler.obtainMessage(PlayControlHandler.MSG_START_AB, frist, second))
    }

    override fun onSeekComplete(frist: Int, second: Int) {
      mPlayHandler.sendMessage(
          mPlayHandler.obtainMessage(PlayControlHandler.MSG_COMPLETE_AB, frist, second))
    }

    @Throws(RemoteException::class)
    override fun onPrevious() {
      mPlayHandler.sendEmptyMessage(PlayControlHandler.MSG_START_CACHE)
    }

    @Throws(RemoteException::class)
    override fun onNext() {
      mPlayHandler.sendEmptyMessage(PlayControlHandler.MSG_WAITING_CACHE)
    }

    @Throws(RemoteException::class)
    override fun onLoading() {
      mPlayHandler.sendEmptyMessage(PlayControlHandler.MSG_COMPLETE_CACHE)
    }

    @Throws(RemoteException::class)
    override fun onTimeUpdate(position0: Int, position1: Int) {
      mPlayHandler.sendMessage(
          mPlayHandler.obtainMessage(PlayControlHandler.MSG_CACHE_PROCESS, position0, position1))
    }

    @Throws(RemoteException::class)
    override fun onRelease() {
      mPlayHandler.sendEmptyMessage(PlayControlHandler.MSG_READY_PLAY)
    }

    @Throws(RemoteException::class)
    override fun onMessage(failMessage: String) {
      // The text goes in msg.obj because arg1 and arg2 can hold only ints.
      val msg = mPlayHandler.obtainMessage(PlayControlHandler.MSG_FAILED_CACHE)
      msg.obj = failMessage
      mPlayHandler.sendMessage(msg)
    }
  }

  /**
   * Declared after mPlayAudioCallBack. The callbacks read it only when they run, and by then it is
   * set.
   */
  private val mPlayHandler = PlayControlHandler()

  /********player status*******  */
  private enum class PreparedResult {
    // The outcomes of updateOrPrepare. Only SUCCESS makes callers go on to start.
    ITEM_NULL,
    SERVICE_ERROR,
    DATA_SOURCE_ERROR,
    SUCCESS
  }

  /**
   * 遍历监听器并做相关业务
   *
   * @param list 监听器集合
   * @param block 对每个监听器执行的操作
   */
  fun <T> invokeListIterator(list: ArrayList<WeakReference<T>>, block: (T) -> Unit) {
    // Cleared references are skipped but never removed, so both lists only grow. A block must not
    // add to the list being iterated, or the fail-fast ArrayList iterator throws
    // ConcurrentModificationException.
    val listIterator = list.listIterator()
    while (listIterator.hasNext()) {
      val next = listIterator.next()
      if (next.get() != null) {
        // get() is read a second time, and `?: continue` covers a referent collected between the
        // two reads.
        block(next.get() ?: continue)
      }
    }
  }
}
