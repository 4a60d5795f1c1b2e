/*
 * Shows a study page in a JavaScript-bridged web view. newInstance first stores the bridge, then
 * puts the URL in the arguments under "js_web_view_url". The content view comes from
 * fragment_study_js_webview.
 */
package com.quavivik.hstask.lesson.card

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.browser.fragment.JSWebViewFragment
import com.quavivik.hstask.R
import com.quavivik.js.JsBridge

class StudyWebFragment : JSWebViewFragment() {

    companion object {
        fun <T : JsBridge> newInstance(url: String, jsEvent: T?): StudyWebFragment {
            // Handed over through the static: the fragment made next keeps it as its own bridge.
            jsBridge = jsEvent
            val frag = StudyWebFragment()
            var args = Bundle()
            args.putString("js_web_view_url", url)
            frag.arguments = args
            return frag
        }
    }

    /**
     * Returns null when no inflater is given. The view is inflated without being attached to
     * parent.
     */
    override fun createContentView(inflater: LayoutInflater?, parent: ViewGroup?): View? {
        return inflater?.inflate(R.layout.fragment_study_js_webview, parent, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
