package com.quavivik.content.listening.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import com.quavivik.content.listening.R
import com.quavivik.hsview.IndicatorGroup

/**
 * The bar above the listening pages: the play-mode button, the page indicator (menu, album,
 * lyrics), and the switches for the lyrics page, its translation and continuous play.
 */
class HSListeningIndicatorContainerView(context: Context?, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    constructor(context: Context?) : this(context, null)

    val playModeView: ImageView = ImageView(context)

    val indicator: IndicatorGroup = IndicatorGroup(context)

    val lrcSwitch: CheckBox = CheckBox(context)

    val translateSwitch: CheckBox = CheckBox(context)

    val playToggle: CheckBox = CheckBox(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        playModeView.contentDescription = resources.getString(R.string.listening_play_mode)
        playModeView.setImageResource(R.drawable.play_selector)
        indicator.setCount(PAGE_COUNT)
        lrcSwitch.setText(R.string.listening_switch_lrc)
        translateSwitch.setText(R.string.listening_switch_translate)
        playToggle.setText(R.string.listening_switch_play)
        addView(playModeView)
        addView(indicator, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(lrcSwitch)
        addView(translateSwitch)
        addView(playToggle)
        setTranslateEnabled(false)
    }

    /**
     * The translation switch works only on the lyrics page of a text that has translations.
     */
    fun setTranslateEnabled(enabled: Boolean) {
        translateSwitch.isEnabled = enabled
        translateSwitch.alpha = if (enabled) 1f else 0.4f
    }

    fun showTranslateIndicator(show: Boolean) {
        translateSwitch.visibility = if (show) View.VISIBLE else View.GONE
    }

    companion object {
        const val PAGE_COUNT = 3
    }
}
