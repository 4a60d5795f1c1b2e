package com.quavivik.hsimpl.share

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.hsbase.HSBaseApplication
import com.quavivik.hsibusiness.share.IHSShareView
import com.quavivik.hsibusiness.share.model.HSShareChannel
import com.quavivik.hsibusiness.share.model.HSShareViewItem
import com.quavivik.hsibusiness.share.model.HSShareViewStyleConfig
import com.quavivik.hsview.share.ShareView

/**
 * The share panel given to HSShareViewHammer: a dialog over the top activity holding the title,
 * the view to share as a picture (full panel only) and a row of share buttons. A tapped button
 * closes the panel and hands its channel to onShareItemClick; any close calls onDismissListener.
 */
class ShareViewImpl : IHSShareView {

    override fun showShareFullView(contentView: View, shareStyleConfig: HSShareViewStyleConfig, onShareItemClick: (HSShareViewItem) -> Unit, onDismissListener: () -> Unit) {
        show(contentView, shareStyleConfig, onShareItemClick, onDismissListener)
    }

    override fun showShareHalfView(shareStyleConfig: HSShareViewStyleConfig, onShareItemClick: (HSShareViewItem) -> Unit, onDismissListener: () -> Unit) {
        show(null, shareStyleConfig, onShareItemClick, onDismissListener)
    }

    private fun show(contentView: View?, shareStyleConfig: HSShareViewStyleConfig, onShareItemClick: (HSShareViewItem) -> Unit, onDismissListener: () -> Unit) {
        val activity = HSBaseApplication.getInstance().topActivity ?: return
        val dialog = Dialog(activity)
        val panel = LinearLayout(activity)
        panel.orientation = LinearLayout.VERTICAL
        shareStyleConfig.title?.let {
            val title = TextView(activity)
            title.text = it
            panel.addView(title)
        }
        if (contentView != null) {
            (contentView.parent as? ViewGroup)?.removeView(contentView)
            panel.addView(contentView)
        }
        val shareView = ShareView(activity)
        shareView.setup(true) { item ->
            dialog.dismiss()
            onShareItemClick(HSShareViewItem(HSShareChannel.valueOf(item.shareChannel.name)))
        }
        panel.addView(shareView)
        dialog.setContentView(panel)
        dialog.setOnDismissListener { onDismissListener() }
        dialog.show()
    }
}
