/*
 * Remembers, per task and tab, the last seen linkUrl in PreferenceStore, so a red dot shows until
 * the tab is opened and again whenever its URL changes.
 */
package com.quavivik.hstask.lesson.card.helper

import android.text.TextUtils
import com.quavivik.hsinterface.storage.PreferenceStore
import com.quavivik.hstask.api.model.TaskCardTab

/**
 * 记录任务下tab是否有新内容
 */
object LessonCardTabHelper {
    //SP记录key前缀
    private const val PREF_PREFIX_KEY = "LESSON_CARD_TAB"

    /**
     * 保存tab打开状态，主要保存当前图片地址
     */
    fun saveTab(taskId: String?, tab: TaskCardTab) {
        if (taskId != null) {
            PreferenceStore.putString(buildPrefKey(taskId, tab), tab.linkUrl, false)
        }
    }

    /**
     * 该tab是否含有未点击过的就绪
     */
    fun needShowRedPoint(taskId: String?, tab: TaskCardTab): Boolean {
        if (taskId == null)
            return false
        val oldContent = PreferenceStore.getString(buildPrefKey(taskId, tab), "", false)
        // Shows the dot when nothing was saved or the saved URL differs; for example, saved
        // "a.png" with current "b.png" gives true.
        return TextUtils.isEmpty(oldContent) || !TextUtils.equals(oldContent, tab.linkUrl)
    }

    private fun buildPrefKey(taskId: String, tab: TaskCardTab): String {
        // For example, task "42" with tab index 1 gives the key "LESSON_CARD_TAB_42_1".
        return PREF_PREFIX_KEY + "_" + taskId + "_" + tab.index
    }
}
