package com.quavivik.hsview.share

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.hsview.R

/**
 * A row of share buttons, one per channel (WeChat friend, WeChat moments, QQ, QZone, Weibo).
 * [setup] fills it; a tap hands the tapped item to the screen, which does the share.
 */
class ShareView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : LinearLayout(context, attrs) {

    /** A tapped button: the channel it stands for. */
    class ShareItem(val shareChannel: ShareChannel)

    init {
        orientation = HORIZONTAL
    }

    /**
     * Puts the buttons in, replacing any from an earlier call. With [showNames] each button
     * shows its channel's name; without, the buttons keep their words short ("WX", "QQ"...).
     */
    fun setup(showNames: Boolean, onItemClick: (ShareItem) -> Unit) {
        removeAllViews()
        for (channel in CHANNELS) {
            val button = TextView(context)
            button.gravity = Gravity.CENTER
            button.text = if (showNames) context.getString(nameOf(channel)) else shortNameOf(channel)
            button.setOnClickListener { onItemClick(ShareItem(channel)) }
            addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    private fun nameOf(channel: ShareChannel): Int = when (channel) {
        ShareChannel.CHANNEL_WX_FRIEND -> R.string.share_channel_name_wx_friend
        ShareChannel.CHANNEL_WX_CIRCLE -> R.string.share_channel_name_wx_timeline
        ShareChannel.CHANNEL_QQ_FRIEND -> R.string.share_channel_name_qq_friend
        ShareChannel.CHANNEL_QQ_ZONE -> R.string.share_channel_name_qq_zone
        ShareChannel.CHANNEL_SINA_WEIBO -> R.string.share_channel_name_sina
    }

    private fun shortNameOf(channel: ShareChannel): String = when (channel) {
        ShareChannel.CHANNEL_WX_FRIEND -> "WX"
        ShareChannel.CHANNEL_WX_CIRCLE -> "WX+"
        ShareChannel.CHANNEL_QQ_FRIEND -> "QQ"
        ShareChannel.CHANNEL_QQ_ZONE -> "QZ"
        ShareChannel.CHANNEL_SINA_WEIBO -> "WB"
    }

    companion object {
        private val CHANNELS = arrayOf(ShareChannel.CHANNEL_WX_FRIEND, ShareChannel.CHANNEL_WX_CIRCLE,
                ShareChannel.CHANNEL_QQ_FRIEND, ShareChannel.CHANNEL_QQ_ZONE, ShareChannel.CHANNEL_SINA_WEIBO)
    }
}
