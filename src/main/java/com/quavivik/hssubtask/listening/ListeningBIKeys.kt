package com.quavivik.hssubtask.listening

/**
 * Event names of the extensive listening screens: the play list, its play mode button and the
 * download list.
 */
class ListeningBIKeys {

    companion object {

        //播放列表: 点击条目
        val playListItemClick = "task_listen_playlist_item_click"

        //播放列表: 打开
        val playListShow = "task_listen_playlist_show"

        fun playListRepeatKey() = "task_listen_playlist_repeat"

        fun playListRepeatLoopKey() = "task_listen_playlist_repeat_loop"

        fun bottomDetailRepeatKey() = "task_listen_detail_repeat"

        fun bottomDetailRepeatLoopKey() = "task_listen_detail_repeat_loop"

        //下载列表: 关闭
        fun downloadCloseEvent() = "task_listen_download_close"

        //下载列表: 点击下载
        fun downloadClickEvent() = "task_listen_download_click"

        //详情页: 加入下载
        fun addDownloadEvent() = "task_listen_add_download"
    }
}
