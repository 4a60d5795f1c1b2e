/*
 * A compact listening control bar that inflates its layout into itself, binds the play, previous
 * and next buttons, the seek bar, the time labels and the loading spinner, and hands them to the
 * base class through the getter overrides. Every button click goes through onClick, which needs
 * PlayerController to have a current item. A button uses the listener a caller has set for it, and
 * otherwise falls back to a default player action. The play icon depends on the play state and
 * shows pause only while playing.
 */
package com.quavivik.content.listening

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import com.quavivik.common.util.Logger
import com.quavivik.content.listening.helper.PlayerController
import com.quavivik.content.listening.helper.PlayerEvents
import com.quavivik.content.listening.view.BaseListeningAudioUI
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl

/**
 * 简版听力界面
 * */
class SimpleListeningAudioUI : BaseListeningAudioUI, View.OnClickListener {

    /** 上一句的监听 */
    private var playPreOnClickListener: View.OnClickListener? = null
    /** 下一句的监听 */
    private var playNextOnClickListener: View.OnClickListener? = null
    /** 暂停的监听 */
    private var playOnClickListener: View.OnClickListener? = null

    /** 上一句 */
    private val playPreView: ImageView

    /** 下一句 */
    private val playNextView: ImageView
    /** 播放 */
    private val playView: ImageView

    /** 中控区域 */
    private val centerBackgroundView: View

    /** 进度条 */
    private val progressBar: SeekBar

    /** 当前时间 */
    private val currentTimeView: TextView

    /** 总时间 */
    private val totalTimeView: TextView

    /** 音频加载进度 */
    private val loadingProgressBar: ProgressBar

    /**
     * The layout is inflated and added before any findViewById, since the lookups search this
     * view's children; the !! makes construction throw if the layout lacks any of these ids.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        addView(View.inflate(getContext(), R.layout.view_listening_simple_audio_ui, null))
        playPreView = findViewById<ImageView>(R.id.play_pre)!!
        playNextView = findViewById<ImageView>(R.id.play_next)!!
        playView = findViewById<ImageView>(R.id.play)!!
        progressBar = findViewById<SeekBar>(R.id.audio_play_progress)!!
        currentTimeView = findViewById<TextView>(R.id.current_time)!!
        totalTimeView = findViewById<TextView>(R.id.end_time)!!
        loadingProgressBar = findViewById<ProgressBar>(R.id.audio_loading_progress)!!
        centerBackgroundView = findViewById<View>(R.id.play_center_view)!!
        // 播放
        playView.setOnClickListener(this)
        // 上一句
        playPreView.setOnClickListener(this)
        // 下一句
        playNextView.setOnClickListener(this)
        // Runs only after every view field is assigned, including progressBar.
        initSeekBar()
    }

    override fun onClick(v: View) {
        // Until PlayerController has a current item, every click is dropped with an error log, and
        // custom listeners are not called either.
        if (PlayerController.getInstance().currentItem == null) {
            Logger.e("must set ListeningPlayManager play item first")
            return
        }

        when (v.id) {
            // 上一句
            R.id.play_pre -> {
                // A custom listener, when set, replaces the default controller call entirely
                // rather than adding to it.
                if (playPreOnClickListener == null) {
                    PlayerController.getInstance().notifyPause()
                } else {
                    playPreOnClickListener?.onClick(v)
                }
            }
            // 暂停
            R.id.play -> {
                // Acts only while the player reports it is playing; when it is not playing, a tap
                // on this button does nothing here.
                if (PlayerController.getInstance().isPlaying) {
                    if (playOnClickListener == null) {
                        PlayerEvents.getInstance().dispatch(PlayerEvents.PLAY)
                    } else {
                        playOnClickListener?.onClick(v)
                    }
                }
            }
            // 下一句
            R.id.play_next -> {
                if (playNextOnClickListener == null) {
                    PlayerController.getInstance().notifyResume()
                } else {
                    playNextOnClickListener?.onClick(v)
                }
            }
        }
    }

    override fun getPlayButton(): ImageView {
        return playView
    }

    override fun getSeekBar(): SeekBar {
        return progressBar
    }

    override fun getCurrentTimeView(): TextView {
        return currentTimeView
    }

    override fun getTotalTimeView(): TextView {
        return totalTimeView
    }

    override fun getLoadingView(): ProgressBar {
        return loadingProgressBar
    }

    /**
     * Only PLAYING maps to the pause icon; every other state, the else fallback included, shows
     * the play icon.
     */
    override fun getPlayIconRes(playState: IHJAudioPlayerControl.PlayState): Int {
        when (playState) {
            IHJAudioPlayerControl.PlayState.INIT -> return R.drawable.play_selector
            IHJAudioPlayerControl.PlayState.PLAYING -> return R.drawable.pause_selector
            IHJAudioPlayerControl.PlayState.PAUSE, IHJAudioPlayerControl.PlayState.COMPLETION -> return R.drawable.play_selector
            IHJAudioPlayerControl.PlayState.EXCEPTION -> return R.drawable.play_selector
            else -> return R.drawable.play_selector
        }
    }

    /**
     * These are the same instances that route clicks through onClick, so setting a click listener
     * on them directly bypasses this class's routing.
     */
    fun getPlayPreView(): ImageView {
        return playPreView
    }

    fun getPlayNextView(): ImageView {
        return playNextView
    }

    /**
     * The setters take non-null listeners, so once a listener is set it cannot be cleared back to
     * the default behaviour through them.
     */
    fun setPlayPreOnClickListener(playPreOnClickListener: View.OnClickListener) {
        this.playPreOnClickListener = playPreOnClickListener
    }

    fun setPlayNextOnClickListener(playNextOnClickListener: View.OnClickListener) {
        this.playNextOnClickListener = playNextOnClickListener
    }

    fun setPlayOnClickListener(playOnClickListener: View.OnClickListener) {
        this.playOnClickListener = playOnClickListener
    }
}
