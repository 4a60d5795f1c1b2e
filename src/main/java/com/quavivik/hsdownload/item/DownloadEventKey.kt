package com.quavivik.hsdownload.item

/**

 * describe : 下载Item删除的事件类型

 */
object DownloadEventKey {
    /**
     * 下载Item删除操作类型
     */
    val TYPE_DELETE = "download_type_delete"
    /*********TYPE_DELETE下的对应的Action操作类型****************/

    /**
     * 删除课程类型(ACTION值)
     */
    val ACTION_DELETE_LESSON = "download_action_delete_lesson"
    /**
     * 删除课节条目类型(ACTION值)
     */
    val ACTION_DELETE_ITEMS = "download_action_delete_items"
    /*****************删除类型下的参数key************/

    /**
     * 参数:课程ID(Value为String)
     */
    val PARAM_TASKID = "download_task_id"
}
