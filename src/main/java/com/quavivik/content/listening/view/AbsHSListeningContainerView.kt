/*
 * Abstract RelativeLayout that ties a subclass-supplied lyrics pager and indicator bar to incoming
 * listen data. Setup goes through configContainerView, which initializes the pager and then
 * attaches a page listener, starts on page 1 and disables the translate control. Data callbacks
 * store the provider in mDataProvider and forward it to the pager. The translate control is
 * enabled only while page 2 is shown and isShowTranslate passes. reset unchecks both switches and
 * resets the pager.
 */
package com.quavivik.content.listening.view

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v4.view.ViewPager
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.quavivik.content.listening.fragment.BaseListeningFragment
import com.quavivik.content.listening.model.HSListenDataProvider
import com.quavivik.hsutils.CollectionUtils

abstract class AbsHSListeningContainerView : RelativeLayout, IListenDataUpdateListener {

    abstract fun getListeningPagerView(): AbsHSListeningPagerView
    abstract fun getHSListeningIndicatorContainerView(): HSListeningIndicatorContainerView
    /**
     * Holds the provider last passed to setListenDataData; while it is null, isShowTranslate
     * returns false.
     */
    var mDataProvider: HSListenDataProvider?=null
    abstract fun getPlayControllerView(): BaseListeningAudioUI
    constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) : super(context, attrs, defStyle)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    fun configContainerView(fragmentActivity: FragmentActivity) {
        getListeningPagerView().initView(fragmentActivity)
        // configPager must come after initView, because it registers a listener on the pager and
        // sets its page.
        configPager()
    }
    fun configContainerView(fragmentActivity: FragmentActivity, fragments: Array<BaseListeningFragment>) {
        getListeningPagerView().initView(fragmentActivity, fragments)
        configPager()
    }
    private fun configPager() {
        getListeningPagerView().addOnPageChangeListener(object :ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {
                //ignore
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Fades the lyric switch in as the user drags from page 1 toward page 2; for
                // example, an offset of 0.5 gives alpha 0.5. An offset of 0 is skipped, so the
                // alpha is not set to 0 when the page settles.
                if (positionOffset!=0f && isShowTranslate(mDataProvider) && position==1) {
                    getHSListeningIndicatorContainerView().lrcSwitch.alpha = positionOffset
                }
            }

            override fun onPageSelected(position: Int) {
                onViewPagerSelected(position)
            }
        })
        // Starts on page 1, where translation is unavailable, so the translate control begins
        // disabled.
        getListeningPagerView().currentItem=1
        getHSListeningIndicatorContainerView().setTranslateEnabled(false)
    }

    override fun onDataFail(pMsg: String?) {
        getListeningPagerView().onDataFail(pMsg)
    }

    override fun reset() {
        getHSListeningIndicatorContainerView().translateSwitch.isChecked=false
        getHSListeningIndicatorContainerView().setTranslateEnabled(false)
        if (getHSListeningIndicatorContainerView().lrcSwitch.isChecked) {
            getHSListeningIndicatorContainerView().lrcSwitch.isChecked=false
        }
        getListeningPagerView().reset()
    }

    override fun setListenDataData(pSucData: HSListenDataProvider) {
        mDataProvider = pSucData
        getListeningPagerView().setListenDataData(pSucData)
        // Checks the pager's current page, so data that arrives while page 2 is shown enables
        // translation at once.
        getHSListeningIndicatorContainerView().setTranslateEnabled(getListeningPagerView().currentItem==2 && isShowTranslate(pSucData))
    }

    // Translation is available only when every lyric line has translation text.
    open fun isShowTranslate(mDataProvider: HSListenDataProvider?): Boolean {
        // A null provider or an empty lyric list means no translation.
        if (mDataProvider==null || CollectionUtils.isEmpty(mDataProvider.lrcArray)) {
            return false
        }else{
            var hasTranslate = true
            mDataProvider.lrcArray?.forEach {
                if (TextUtils.isEmpty(it.translation)) {
                    hasTranslate=false
                    // Returns false at the first line that has no translation text; with three
                    // lines where the second lacks one, the third is never checked.
                    return hasTranslate
                }
            }
            return hasTranslate
        }
    }
    protected fun onViewPagerSelected(position:Int) {
        // Selecting page 2 with fully translated lyrics enables translation; any other page
        // disables it.
        getHSListeningIndicatorContainerView().setTranslateEnabled(position==2&&isShowTranslate(mDataProvider))
        getHSListeningIndicatorContainerView().indicator.setSelectedIndex(position)
    }
}
