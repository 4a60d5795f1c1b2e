/*
 * Shows search results for a keyword in two swipeable pages, one from SearchResultLessonFragment
 * and one from SearchResultTeacherFragment, each built with the keyword taken from the arguments.
 * Two tab labels and their indicator views are kept in lists whose indices match the pager
 * positions. Tab clicks and page swipes both end in switchTab, which updates the tab look and the
 * pager together. mTab records the current tab, so repeated calls for the same position do
 * nothing.
 */
package com.quavivik.hstask.search

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavivik.hsbase.fragment.HSBaseFragment
import com.quavivik.hstask.R
import com.quavivik.hsview.HJSwipeableViewPager
import com.lordario.andex.support.findView

class SearchResultFragment : HSBaseFragment(), SearchTextChangeListener {

    lateinit var mViewPager: HJSwipeableViewPager
    lateinit var mTabLessonTextView: TextView
    lateinit var mTabLessonIndicatorView: View
    lateinit var mTabTeacherTextView: TextView
    lateinit var mTabTeacherIndicatorView: View

    var mFragments: MutableList<Fragment> = mutableListOf()
    var mTabTextViews: MutableList<View> = mutableListOf()
    var mTabIndicatorViews: MutableList<View> = mutableListOf()
    /**
     * Starts at -1, meaning no tab is selected yet, so the first switchTab(0) is not skipped.
     */
    var mTab: Int = -1

    override fun onLoadData() {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_search_task_result, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val keyword = arguments?.getString(KEY_KEYWORD)?:""

        mTabLessonTextView = findView(R.id.tab_lesson) as TextView
        mTabLessonIndicatorView = findView(R.id.tab_lesson_indicator)
        mTabTeacherTextView = findView(R.id.tab_teacher) as TextView
        mTabTeacherIndicatorView = findView(R.id.tab_teacher_indicator)
        // onViewCreated can run again on the same instance after its view is rebuilt, so the lists
        // are emptied and mTab reset; otherwise they would keep growing and the new views would
        // never get tab styling.
        mTabTextViews.clear()
        mTabIndicatorViews.clear()
        mFragments.clear()
        mTab = -1
        mTabTextViews.add(mTabLessonTextView)
        mTabTextViews.add(mTabTeacherTextView)

        mTabIndicatorViews.add(mTabLessonIndicatorView)
        mTabIndicatorViews.add(mTabTeacherIndicatorView)

        mViewPager = findView(R.id.view_pager) as HJSwipeableViewPager
        mViewPager.setSwipeable(true)
        mFragments.add(SearchResultLessonFragment.newInstance(keyword))
        mFragments.add(SearchResultTeacherFragment.newInstance(keyword))

        val pager = MyPager(childFragmentManager, mFragments)
        mViewPager.adapter = pager
        for (index in mTabTextViews.indices) {
            // Each listener captures its own index; changing the page fires onPageSelected, which
            // calls switchTab.
            mTabTextViews[index].setOnClickListener {
                mViewPager.currentItem = index
            }
        }

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                switchTab(position)
            }
        })

        mViewPager.currentItem = 0
        // Called directly so the first tab is styled even if the pager reports no page change.
        switchTab(0)
    }

    /**
     * Hands out the prebuilt fragments by position, so page order follows the order they were
     * added to mFragments.
     */
    class MyPager(manager: FragmentManager?, val mFragments: MutableList<Fragment>) : FragmentPagerAdapter(manager) {
        override fun getItem(position: Int): Fragment {
            return mFragments[position]
        }

        override fun getCount(): Int {
            return mFragments.size
        }
    }

    /**
     * For example, with mTab 0 and tabPos 1, tab 1 is selected with its indicator shown, and tab 0
     * is cleared with its indicator hidden. The setCurrentItem call below fires onPageSelected
     * again, which returns at once because mTab already equals the position.
     */
    fun switchTab(tabPos: Int) {
        if (mTab == tabPos) return

        mTab = tabPos

        for (index in mTabTextViews.indices) {
            if (tabPos == index) {
                mTabTextViews[index].isSelected = true
                mTabIndicatorViews[index].visibility = View.VISIBLE
            } else {
                mTabTextViews[index].isSelected = false
                mTabIndicatorViews[index].visibility = View.INVISIBLE
            }
        }

        mViewPager.setCurrentItem(mTab, false)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Registered here and unregistered in onDetach, so registration lasts only while the
        // fragment is attached.
        EventBusUtil.register(this)
    }

    override fun onDetach() {
        EventBusUtil.unregister(this)
        super.onDetach()
    }

    /**
     * The keyword is not used; a new search only moves the pager back to the first page.
     */
    override fun onSearch(keyword: String) {
        mViewPager.currentItem = 0
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        val KEY_KEYWORD = "key_keyword"
        /**
         * The keyword is stored under KEY_KEYWORD; onViewCreated reads it back and uses an empty
         * string when it is missing.
         */
        fun newInstance(keyWord: String): SearchResultFragment {
            val fragment = SearchResultFragment()

            val bundle = Bundle()
            bundle.putString(KEY_KEYWORD, keyWord)
            fragment.arguments = bundle
            return fragment
        }
    }
}
