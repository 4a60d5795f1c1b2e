package com.quavivik.hsibusiness.share

import android.view.View
import com.quavivik.hsibusiness.share.model.HSShareViewItem
import com.quavivik.hsibusiness.share.model.HSShareViewStyleConfig

/**
 * 分享面板的展示接口
 */
interface IHSShareView {

    /**
     * 展示全面板
     *
     * @param contentView 要显示为分享图片的View
     * @param shareStyleConfig 分享面板命名样式
     * @param onShareItemClick 点击分享平台
     * @param onDismissListener 面板关闭时回调
     */
    fun showShareFullView(contentView: View,
              shareStyleConfig: HSShareViewStyleConfig = HSShareViewStyleConfig.HSShareViewStyleConfigBuilder().build(),
              onShareItemClick: (HSShareViewItem) -> Unit,
              onDismissListener: () -> Unit)


    /**
     * 展示半面板
     *
     * @param shareStyleConfig 分享面板命名样式
     * @param onShareItemClick 点击分享平台
     * @param onDismissListener 面板关闭时回调
     */
    fun showShareHalfView(
        shareStyleConfig: HSShareViewStyleConfig = HSShareViewStyleConfig.HSShareViewStyleConfigBuilder().build(),
        onShareItemClick: (HSShareViewItem) -> Unit,
        onDismissListener: () -> Unit)

}
