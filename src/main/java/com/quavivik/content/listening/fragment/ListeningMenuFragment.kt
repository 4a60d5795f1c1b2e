/*
 * Shows the listening content's introduction as HTML in a padded scroll view. The introduction can
 * arrive before or after the view exists. onCreateView shows it from the album the base fragment
 * already holds, and setListenDataData shows it when data comes. Before the view is created,
 * introductionView is null and the write is skipped. A load failure shows its message only while
 * no album is held, so a loaded introduction is not overwritten.
 */
package com.quavivik.content.listening.fragment

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import com.quavivik.content.listening.model.HSListenDataProvider

/**
 * The first page of a listening screen: the introduction of what is being listened to.
 */
class ListeningMenuFragment : BaseListeningFragment() {

    private var introductionView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // 16 dp converted to pixels; at a density of 2.0 this is 32.
        val padding = (16 * resources.displayMetrics.density).toInt()
        val textView = TextView(inflater.context)
        textView.setPadding(padding, padding, padding, padding)
        introductionView = textView
        val scrollView = ScrollView(inflater.context)
        scrollView.addView(textView)
        album?.let { showIntroduction(it) }
        return scrollView
    }

    override fun setListenDataData(albumProvider: HSListenDataProvider) {
        super.setListenDataData(albumProvider)
        showIntroduction(albumProvider)
    }

    override fun reset() {
        super.reset()
        introductionView?.text = ""
    }

    override fun onDataFail(message: String?) {
        super.onDataFail(message)
        if (album == null) {
            introductionView?.text = message ?: ""
        }
    }

    private fun showIntroduction(provider: HSListenDataProvider) {
        val introduction = provider.introduction
        // An empty or null introduction clears the text without parsing any HTML.
        introductionView?.text = if (TextUtils.isEmpty(introduction)) "" else Html.fromHtml(introduction)
    }
}
