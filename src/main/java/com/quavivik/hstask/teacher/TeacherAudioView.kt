package com.quavivik.hstask.teacher

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.hjaudioplayer.IHJAudioPlayerControl
import com.quavivik.hjaudioplayer.MediaPlayerManager
import com.quavivik.hstask.R
import com.quavivik.hsutils.showToast

/**
 * The teacher's spoken introduction on the teacher page: a play icon and a label. A tap plays the
 * audio through the shared MediaPlayerManager, a second tap stops it; the icon and label follow
 * the player's state.
 */
class TeacherAudioView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs), MediaPlayerManager.PlayStateListener {

    private val iconView = ImageView(context)
    private val labelView = TextView(context)
    private var audioUrl: String? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(iconView)
        addView(labelView)
        showIdle()
        setOnClickListener { togglePlay() }
    }

    /** The audio to play; a new URL stops the one playing. */
    fun setAudioUrl(url: String?) {
        if (url != audioUrl) {
            stop()
        }
        audioUrl = url
    }

    /** Stops the introduction if it is the one playing. */
    fun stop() {
        val url = audioUrl
        if (url != null && MediaPlayerManager.getInstance().isPlayingUrl(url)) {
            MediaPlayerManager.getInstance().stopPlayback()
        }
        showIdle()
    }

    private fun togglePlay() {
        val url = audioUrl
        if (url.isNullOrBlank()) {
            return
        }
        val player = MediaPlayerManager.getInstance()
        if (player.isPlayingUrl(url)) {
            player.stopPlayback()
            showIdle()
        } else {
            if (player.isPlaying()) {
                player.stopPlayback()
            }
            player.load(Uri.parse(url), this)
        }
    }

    override fun onPlayStateChanged(playState: IHJAudioPlayerControl.PlayState) {
        when (playState) {
            IHJAudioPlayerControl.PlayState.PREPARING,
            IHJAudioPlayerControl.PlayState.CACHING,
            IHJAudioPlayerControl.PlayState.PLAYING -> {
                iconView.setImageResource(R.drawable.play_pause_18)
                labelView.setText(R.string.teacher_audio_stop)
            }
            IHJAudioPlayerControl.PlayState.EXCEPTION -> {
                showIdle()
                showToast(R.string.teacher_audio_failed)
            }
            else -> showIdle()
        }
    }

    private fun showIdle() {
        iconView.setImageResource(R.drawable.play_play_18)
        labelView.setText(R.string.teacher_audio_play)
    }
}
