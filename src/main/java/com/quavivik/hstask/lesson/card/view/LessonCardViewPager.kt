/*
 * Preconfigures the pull-to-refresh pager that shows lesson cards. Both constructors run init,
 * which sets the inner JazzyViewPager to show neighbouring cards at the sides with a zoom
 * transition. init also labels pulling the header as moving to the previous unit and pulling the
 * footer as moving to the next. The public setters forward text, refreshability and image
 * visibility to the header or footer layout, so callers can replace those defaults after
 * construction.
 */
package com.quavivik.hstask.lesson.card.view

import android.annotation.TargetApi
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.quavivik.hstask.R
import com.quavivik.hsutils.DensityUtils
import com.quavivik.hsutils.getResDrawable
import com.quavivik.hsview.PullToRefreshJazzyViewPager
import com.quavivik.hsview.jazzy.JazzyViewPager

class LessonCardViewPager : PullToRefreshJazzyViewPager {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    /**
     * setLayerType exists from API 11, and the annotation marks init as targeting that level.
     */
    @TargetApi(11)
    private fun init(context: Context) {

        getRefreshableViewWrapper().setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // Child clipping is turned off here and on the pager, so pages drawn beyond the pager's
        // bounds, into the 30dp side margins, remain visible.
        getRefreshableViewWrapper().setClipChildren(false)
        (refreshableView as JazzyViewPager).setPageMargin(DensityUtils.dp2px(context, 20F))

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the pager spans the full width minus 30dp
        // per side and takes its height from its content.
        var lp = FrameLayout.LayoutParams(-1, -2)
        lp.setMargins(DensityUtils.dp2px(context,30F),0,DensityUtils.dp2px(context,30F),0)
        (refreshableView as JazzyViewPager).setLayoutParams(lp)
        (refreshableView as JazzyViewPager).setClipChildren(false)
        (refreshableView as JazzyViewPager).setTransitionEffect(JazzyViewPager.TransitionEffect.LessonZoom)
        (refreshableView as JazzyViewPager).setPageScale(LESSON_SCALE)
        (refreshableView as JazzyViewPager).offscreenPageLimit = 2

        headerLayout.setPullLabel(context.getString(R.string.lesson_pull_to_pre_unit))
        headerLayout.setReleaseLabel(context.getString(R.string.lesson_release_to_pre_unit))
        // An empty refreshing label leaves only the loading animation set below during a refresh.
        headerLayout.setRefreshingLabel("")

        footerLayout.setPullLabel(context.getString(R.string.lesson_pull_to_next_unit))
        footerLayout.setReleaseLabel(context.getString(R.string.lesson_release_to_next_unit))
        footerLayout.setRefreshingLabel("")

        headerLayout.setRefreshingDrawble(getResDrawable(R.drawable.ani_loading_small_white))
        footerLayout.setRefreshingDrawble(getResDrawable(R.drawable.ani_loading_small_white))
    }


    fun setHeaderPullLabel(pullLabel: String) {
        headerLayout.setPullLabel(pullLabel)
    }

    fun setHeaderReleaseLabel(releaseLabel: String) {
        headerLayout.setReleaseLabel(releaseLabel)
    }

    fun setHeaderRefreshingLabel(refreshingLabel: String) {
        headerLayout.setRefreshingLabel(refreshingLabel)
    }

    fun setHeaderRefreshable(refreshable: Boolean) {
        headerLayout.setRefreshable(refreshable)
    }

    fun setHeaderImageVisibility(visibility: Int) {
        headerLayout.setHeaderImageVisible(visibility)
    }


    fun setFooterPullLabel(pullLabel: String) {
        footerLayout.setPullLabel(pullLabel)
    }

    fun setFooterReleaseLabel(releaseLabel: String) {
        footerLayout.setReleaseLabel(releaseLabel)
    }

    fun setFooterRefreshingLabel(refreshingLabel: String) {
        footerLayout.setRefreshingLabel(refreshingLabel)
    }

    fun setFooterRefreshable(refreshable: Boolean) {
        footerLayout.setRefreshable(refreshable)
    }

    fun setFooterImageVisibility(visibility: Int) {
        // The footer layout uses the same setHeaderImageVisible method as the header.
        footerLayout.setHeaderImageVisible(visibility)
    }

    companion object {
        /**
         * Scale given to the pager's pages. It is a plain val, not const, so it is read through
         * the companion object.
         */
        val LESSON_SCALE = 0.9F
    }

}
