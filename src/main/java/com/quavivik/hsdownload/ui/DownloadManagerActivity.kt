/*
 * Shows three download fragments in a ViewPager and keeps a row of CheckBox tabs in step with the
 * visible page. onCreate hands the activity, the bundle and a method-execution join point to
 * PermissionManager's around advice through a closure. onCreate_aroundBody0 then calls
 * super.onCreate, inflates the layout and calls initView. initView builds the fragment list and
 * adapter and wires pager swipes and tab clicks to showTab. showTab keeps the last position in
 * mPrePos, so selecting the same page twice in a row logs its tracking event only once. The tab
 * index, the fragment list index and the pager position are the same number.
 */
package com.quavivik.hsdownload.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsdownload.R
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hsdownload.ui.tracking.DownloadTrackingKeys
import com.lordario.andex.ext.findView
import com.quavivik.aop.permission.PermissionManager
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/**
 *
 *
 * describe : 下载管理器
 */
class DownloadManagerActivity : HSBaseActivity() {

    private lateinit var mViewPager: ViewPager
    private lateinit var mTabLayout: LinearLayout
    /**
     * The order of this list sets each page's position, and it must match the order of the
     * CheckBox children in mTabLayout.
     */
    private var mList: MutableList<Fragment> = mutableListOf()
    private lateinit var mAdapter: DownloadedPagerAdapter

    /**
     * Must run after setContentView, because every findView here looks up views in the inflated
     * layout.
     */
    fun initView() {
        setActionBarEnable(false)
        mViewPager = findView(R.id.view_pager)
        mTabLayout = findView(R.id.tab_layout)
        mList.add(DownloadedLessonFragment())
        mList.add(DownloadedFragment.newInstance(null))
        mList.add(DownloadingFragment())
        mAdapter = DownloadedPagerAdapter(mList, supportFragmentManager)
        mViewPager.adapter = mAdapter
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                showTab(position)
            }
        })
        findView<View>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressed()
            }
        })
        // With three fragments, i takes 0, 1 and 2, and each listener keeps its own i and
        // checkBox. If any of the first mList.size children is missing or is not a CheckBox, the
        // cast throws.
        for (i in 0..mList.size - 1) {
            val checkBox = mTabLayout.getChildAt(i) as CheckBox
            checkBox.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // A click toggles a CheckBox, so tapping the tab that is already selected
                    // would uncheck it. Selecting the page that is already showing fires no
                    // onPageSelected that could restore it.
                    checkBox.isChecked = true
                    mViewPager.setCurrentItem(i, true)
                }

            })
        }
        // mPrePos starts at -1, so the first showTab call for any position always runs.
        mViewPager.currentItem = 0
    }

    // The real onCreate body runs through the permission aspect as an around closure.
    override fun onCreate(savedInstanceState: Bundle?) {
        val joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState)
        PermissionManager.aspectOf().aroundOnCreate(
                DownloadManagerCreateClosure(arrayOf<Any?>(this, savedInstanceState, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    private fun superOnCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    //防止切换isChecked事件重复点击
    private var mPrePos = -1
    /**
     * Example: going from page 0 to page 1 logs the downloadedTab event, sets mPrePos to 1, checks
     * box 1 and unchecks boxes 0 and 2. A second showTab(1) returns at once. A position outside
     * 0–2 logs nothing but still updates the boxes.
     */
    fun showTab(pos: Int) {
        if (mPrePos == pos) {
            return
        }
        if (pos == 0) {
            //已缓存
            EventTracker.getInstance().start(this, DownloadTrackingKeys.downloadedLessonTabKey()).commitEvent()
        } else if (pos == 1) {
            //已完成
            EventTracker.getInstance().start(this, DownloadTrackingKeys.downloadedTabKey()).commitEvent()
        } else if (pos == 2) {
            //下载中
            EventTracker.getInstance().start(this, DownloadTrackingKeys.downloadingTabKey()).commitEvent()
        }
        mPrePos = pos
        for (i in 0..mList.size - 1) {
            val it = mTabLayout.getChildAt(i) as CheckBox
            it.isChecked = i == pos
        }
    }

    /**
     * Returns the fragment instances built in initView instead of creating new ones, so each page
     * position always maps to the same object.
     */
    private class DownloadedPagerAdapter(val list: MutableList<Fragment>, fm: FragmentManager?) : FragmentPagerAdapter(fm) {


        override fun getItem(position: Int): Fragment {
            return list[position]
        }

        override fun getCount(): Int = list.size

    }

    companion object {

        /**
         * Built once when the class loads, and describes onCreate so that each onCreate call can
         * make its join point from it.
         */
        private val onCreateStaticPart: JoinPoint.StaticPart = Factory("DownloadManagerActivity.kt", DownloadManagerActivity::class.java).let { factory ->
            factory.makeSJP("method-execution", factory
                        .makeMethodSig("4", "onCreate", "com.quavivik.hsdownload.ui.DownloadManagerActivity", "android.os.Bundle",
                                "savedInstanceState", "", "void"), 78) }

        /**
         * super.onCreate must come first, and setContentView must come before initView so that its
         * findView calls succeed.
         */
        fun onCreate_aroundBody0(activity: DownloadManagerActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint?) {
            activity.superOnCreate(savedInstanceState)
            activity.setContentView(R.layout.activity_download_manager)
            activity.initView()
            //设置不可滑动
            activity.setSupportSwipeBack(false)
        }

        /**
         * Starts the activity with no extras, so it always opens on the first page.
         */
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, DownloadManagerActivity::class.java))
        }
    }
}
