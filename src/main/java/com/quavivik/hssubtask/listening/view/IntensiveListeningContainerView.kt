/*
 * Container for intensive listening that inflates its own layout and exposes the pager, indicator
 * and play controls to AbsHSListeningContainerView through the getter overrides. When the data
 * provider is a ListenDataProvider, it shows the translation indicator only after the subtask is
 * complete, and callers can mark that provider complete.
 */
package com.quavivik.hssubtask.listening.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.quavivik.content.listening.model.HSListenDataProvider
import com.quavivik.content.listening.view.AbsHSListeningContainerView
import com.quavivik.content.listening.view.AbsHSListeningPagerView
import com.quavivik.content.listening.view.BaseListeningAudioUI
import com.quavivik.content.listening.view.HSListeningIndicatorContainerView
import com.quavivik.hssubtask.R
import com.quavivik.hssubtask.listening.view.data.ListenDataProvider
import com.quavivik.hstask.api.model.SubTask

/**
 *
 * {@link AbsHSListeningContainerView}是特工任务听力的特定类型容器view
 *
 */

class IntensiveListeningContainerView(
    context: Context?, attrs: AttributeSet?,
    defStyleAttr: Int
) : AbsHSListeningContainerView(context, attrs, defStyleAttr) {
    /**
     * These three views are assigned in init from the inflated layout; the !! makes construction
     * throw if any id is missing from view_listening_intensive.
     */
    var mViewPager: IntensiveListeningPagerView
    var mIndicatorContainerView: HSListeningIndicatorContainerView
    /**
     * Fixes the JVM getter name to getPlayLayout.
     */
    @get:JvmName("getPlayLayout")
    var mPlayLayout: IntensiveListeningAudioUI

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // Inflates into this container, so the child lookups below must come after this call.
        LayoutInflater.from(context).inflate(R.layout.view_listening_intensive, this)
        mViewPager = findViewById<IntensiveListeningPagerView>(R.id.listening_viewpager)!!
        mIndicatorContainerView = findViewById<HSListeningIndicatorContainerView>(R.id.indicator_layout)!!
        mPlayLayout = findViewById<IntensiveListeningAudioUI>(R.id.play_ui)!!
    }

    override fun getListeningPagerView(): AbsHSListeningPagerView {
        return mViewPager
    }

    override fun getHSListeningIndicatorContainerView(): HSListeningIndicatorContainerView {
        return mIndicatorContainerView
    }

    override fun getPlayControllerView(): BaseListeningAudioUI {
        return mPlayLayout
    }

    /**
     * Translation stays hidden when there is no provider, or when a ListenDataProvider's subtask
     * is not yet COMPLETE; in all other cases the base rule decides.
     */
    override fun isShowTranslate(dataProvider: HSListenDataProvider?): Boolean {
        return if (dataProvider == null) {
            false
        } else if (dataProvider is ListenDataProvider && (dataProvider as ListenDataProvider).completeStatus != SubTask.SubTaskStatus.COMPLETE) {
            false
        } else super.isShowTranslate(dataProvider)
    }

    /**
     * 译文指标的显示与隐藏
     * @param checkCurrentLrcPage 为true时仅当当前页为第3页（index 2）时显示
     */
    fun updateTranslateViewVisible(checkCurrentLrcPage: Boolean) {
        // For example, with checkCurrentLrcPage true and the pager on index 1, the indicator stays
        // hidden even for a completed subtask.
        if (checkCurrentLrcPage) {
            mIndicatorContainerView.showTranslateIndicator(mViewPager.getCurrentItem() == 2 && isShowTranslate(mDataProvider))
        } else {
            mIndicatorContainerView.showTranslateIndicator(isShowTranslate(mDataProvider))
        }
    }

    /**
     * Only a ListenDataProvider is changed, and other providers are left alone; afterwards
     * isShowTranslate no longer blocks translation for it.
     */
    fun updateSubtaskComplete() {
        if (mDataProvider is ListenDataProvider) {
            if ((mDataProvider as ListenDataProvider).completeStatus != SubTask.SubTaskStatus.COMPLETE) {
                (mDataProvider as ListenDataProvider).completeStatus = SubTask.SubTaskStatus.COMPLETE
            }
        }
    }
}
