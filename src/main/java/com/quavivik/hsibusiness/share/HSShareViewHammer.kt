/*
 * Passes share-panel display to an IHSShareView set through inject. Either show method throws
 * UninitializedPropertyAccessException if called before inject. Callbacks go to the implementation
 * unchanged.
 */
package com.quavivik.hsibusiness.share

import android.view.View
import com.quavivik.hsibusiness.share.model.HSShareViewItem
import com.quavivik.hsibusiness.share.model.HSShareViewStyleConfig

object HSShareViewHammer: IHSShareView {

    /**
     * 真实的实现功能类对象
     */
    private lateinit var shareViewImpl: IHSShareView //真实的功能提供者


    /**
     * 其他地方调用本方法，传入实现了 IHSShareView 的类，之后其他地方调用本类的功能，实际是调用 传入的类的功能。
     */
    fun inject(ihsShareView: IHSShareView) {
        // Replaces any earlier implementation for all later calls.
        shareViewImpl = ihsShareView
    }

    /**
     * The override keeps the interface's default shareStyleConfig, built from an empty builder, so
     * callers may leave it out.
     */
    override fun showShareFullView(contentView: View, shareStyleConfig: HSShareViewStyleConfig, onShareItemClick: (HSShareViewItem) -> Unit, onDismissListener: () -> Unit) {
        shareViewImpl.showShareFullView(contentView, shareStyleConfig, onShareItemClick, onDismissListener)
    }

    override fun showShareHalfView(shareStyleConfig: HSShareViewStyleConfig, onShareItemClick: (HSShareViewItem) -> Unit, onDismissListener: () -> Unit) {
        shareViewImpl.showShareHalfView(shareStyleConfig, onShareItemClick, onDismissListener)
    }

}
