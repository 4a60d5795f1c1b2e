/*
 * Inflates a title and a close icon into this relative layout, and sends taps on the title, the
 * icon or the banner itself to the closeClick callback.
 */
package com.quavivik.hsview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lordario.andex.view.find

open class HJBanner : RelativeLayout {

    private var titleView: TextView? = null
    private var closeView: ImageView? = null

    constructor(context: Context?, attrs: AttributeSet? = null) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_hjbanner, this, true)
        titleView = this.find(R.id.view_hjbanner_title) as TextView?
        closeView = this.find(R.id.view_hjbanner_close) as ImageView?
        titleView?.setOnClickListener { closeClick(it) }
        closeView?.setOnClickListener { closeClick(it) }
        this.setOnClickListener { closeClick(it) }
    }

    /**
     * The listeners read this property when a tap happens, so replacing it after construction
     * still takes effect for all three.
     */
    var closeClick: (View?) -> Unit = {

    }

    fun setTitleText(txt: String?) {
        titleView?.text = txt
    }
}
