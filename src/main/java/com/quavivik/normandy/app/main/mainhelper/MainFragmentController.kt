/*
 * Decides which main-screen tab fragments exist, keeps them in a list whose order must match the
 * TabWidget's child views, and switches tabs by clicking the child at a fragment's index. The
 * discover and league fragments exist only when their app-config switches are open, so every use
 * of them is null-guarded and does nothing when they are absent. The controller registers itself
 * with SocietyRefreshManager when it is built. destroyView must be called to unregister it. It
 * also routes activity results by request code, handles the back key and picks the starting tab
 * from an external string.
 */
package com.quavivik.normandy.app.main.mainhelper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TabWidget
import com.quavivik.comment.input.model.ImageItem
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer
import com.quavivik.hsibusiness.appconfig.AppConfigKey
import com.quavivik.hsibusiness.setting.SettingHammer
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hsutils.TextHelper
import com.quavivik.hsutils.showToast
import com.quavivik.league.utils.SocietyRefreshManager
import com.quavivik.normandy.R
import com.quavivik.normandy.app.discover.DiscoverFragment
import com.quavivik.normandy.app.home.HomeFragment
import com.quavivik.normandy.app.league.LeagueHomeFragment
import com.quavivik.normandy.app.main.MainActivity
import com.quavivik.normandy.app.message.MessageCountManager
import java.io.File

/**
 * 首页各个Fragment的切换和生命周期函数管理
 */
class MainFragmentController(
    val context: Context,
    private val mWidget: TabWidget,
    private val mTabHelper: MainTabHelper
) : SocietyRefreshManager.RefreshListener {
    /**
     * Built on first access. It is null when the KEY_TAB_LEAGUE switch is closed, and then league
     * input, photo and back-key handling all skip.
     */
    private val mMyCirclesFragment: LeagueHomeFragment? by lazy {
        if (AppConfigHarmmer.isSwitchOpen(AppConfigKey.KEY_TAB_LEAGUE)) {
            Fragment.instantiate(context, LeagueHomeFragment::class.java.name) as LeagueHomeFragment
        } else {
            null
        }
    }
    /**
     * The home fragment has no switch and is always created, so the subscribe tab can be found
     * whenever its index matches a widget child.
     */
    private val mHomeFragment: HomeFragment by lazy {
        Fragment.instantiate(context, HomeFragment::class.java.name) as HomeFragment
    }
    private val mDiscoverFragment: DiscoverFragment? by lazy {
        if (AppConfigHarmmer.isSwitchOpen(AppConfigKey.KEY_TAB_DISCOVERY)) {
            Fragment.instantiate(context, DiscoverFragment::class.java.name) as DiscoverFragment
        } else {
            null
        }
    }

    /**
     * Holds the fragments in the order they were attached. A fragment's index here is used as the
     * index of its tab view in mWidget.
     */
    val fragments = ArrayList<Fragment>()

    /**
     * The order is discover, home, league. With both switches open, home is at index 1. With only
     * the discover switch closed, home is at 0 and league is at 1. If both are closed, only home
     * remains, the size is 1 and the tab bar is hidden.
     */
    init {
        attachToMain(mDiscoverFragment)
        attachToMain(mHomeFragment)
        attachToMain(mMyCirclesFragment)
        if (fragments.size == 1) {
            mWidget.visibility = View.GONE
        }

        SocietyRefreshManager.getInstance().setListener(this)
    }

    /**
     * Null fragments are skipped, so the indices of later fragments shift down.
     */
    private fun attachToMain(fragment: Fragment?) {
        if (fragment != null) {
            fragments.add(fragment)
        }
    }

    /**
     * The tab is selected by a simulated click on the child view at the home fragment's index.
     */
    private fun showSubscribeTab() {
        if (fragments.contains(mHomeFragment)) {
            mWidget.getChildAt(fragments.indexOf(mHomeFragment)).performClick()
        }
    }

    private fun showDiscoveryTab() {
        mDiscoverFragment?.let {
            if (fragments.contains(it)) mWidget.getChildAt(fragments.indexOf(it)).performClick()
        }
    }

    private fun showLeagueTab() {
        mMyCirclesFragment?.let {
            if (fragments.contains(it)) mWidget.getChildAt(fragments.indexOf(it)).performClick()
        }
    }

    /**
     * Only sends the tracking event for the fragment at position, which must be a valid index.
     * Descendant focusability is blocked while this runs and then set back to its previous value.
     */
    fun selectPagePosition(position: Int) {
        val curPerformChildrenFocusState = mWidget.descendantFocusability
        mWidget.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        if (fragments[position] is DiscoverFragment) {
            EventTracker.INSTANCE.start(context, "tab_discover").commitEvent()
        } else if (fragments[position] is HomeFragment) {
            EventTracker.INSTANCE.start(context, "tab_main").commitEvent()
        } else if (fragments[position] is LeagueHomeFragment) {
            EventTracker.INSTANCE.start(context, "tab_society").commitEvent()
        }
        mWidget.descendantFocusability = curPerformChildrenFocusState
    }

    /**
     * activity 内获取返回的结果
     *
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据
     */
    fun callFragmentsOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 1101 with RESULT_OK is the camera result. The photo is read from TextHelper's photo
        // path, not from data.
        if (requestCode == 1101 && resultCode == Activity.RESULT_OK) {
            // 拍摄照片
            val filePath = TextHelper.getPhotoPath()
            val file = File(filePath)
            // A photo is passed on when the path is non-empty and the file exists and is non-empty.
            // Otherwise the failure toast is shown.
            if (!TextUtils.isEmpty(filePath) && file.exists() && file.length() != 0L) {
                mMyCirclesFragment?.getInputView()?.addImage(filePath)
            } else {
                showToast(R.string.take_photo_fail)
            }
        } else if (requestCode == 1102) {
            // 搜索
            if (data != null) {
                // data.extras!! throws if the result has no extras, and the cast to
                // ArrayList<ImageItem> is unchecked.
                val samples: ArrayList<ImageItem> =
                    data.extras!!.getSerializable("bundle_fragment_search_circle_history") as
                    ArrayList<ImageItem>
                mMyCirclesFragment?.setInputImages(samples)
            }
        } else if (requestCode == 101) {
            // 101 goes only to the home fragment and 1001 only to the discover fragment. Any other
            // code is ignored.
            mHomeFragment.onActivityResult(requestCode, resultCode, data)
        } else if (requestCode == 1001) {
            mDiscoverFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Fragment返回
     *
     * @return 表示是否处理返回键
     */
    fun dispatchBackKeyEvent(): Boolean {
        var isConsumeKeyEvent = false
        // The key is consumed only when the league fragment exists and its input is visible. In
        // that case the input is hidden and the bottom bar is shown again.
        if (null != mMyCirclesFragment && mMyCirclesFragment?.isInputVisible() ?: false) {
            isConsumeKeyEvent = true
            // 退出搜索
            mMyCirclesFragment?.setInputVisible(false)
            setBottomBarVisible(true)
        }
        return isConsumeKeyEvent
    }

    /**
     * 停止 InputView 内的多媒体播放
     */
    fun stopInputViewPlay() {
        // Sound is stopped only while the league input is visible and has an input view.
        if (mMyCirclesFragment?.isInputVisible() ?: false && null != mMyCirclesFragment?.getInputView()) {
            mMyCirclesFragment?.getInputView()?.stopSound()
        }
    }

    /**
     * 根据外部类型选择Fragment
     */
    fun showFragmentBySelectTab(selectTab: String?) {
        // Example: with the launch-subscribe setting on and selectTab null, the subscribe tab is
        // shown. With the setting off and selectTab empty, or with "discover", the discovery tab
        // is shown. "subscribe" and "circle" match regardless of case. Any other non-empty value,
        // such as "foo", selects nothing.
        if (SettingHammer.getLaunchSubscribeTabSwitch(
                AppConfigHarmmer
                    .isSwitchOpen(AppConfigKey.KEY_LOCAL_LAUNCH_SUBSCRIBE_TAB_DEFAULT_VALUE)
            ) && TextUtils.isEmpty(selectTab)
        ) {
            //外部类型为空，跳转到关注页
            showSubscribeTab()
        } else if (!TextUtils.isEmpty(selectTab) && !"discover".equals(selectTab, ignoreCase = true)) {
            if ("subscribe".equals(selectTab, ignoreCase = true)) {
                //跳转到关注tab
                showSubscribeTab()
            } else if ("circle".equals(selectTab, ignoreCase = true)) {
                //跳转到圈子tab
                showLeagueTab()
            }
        } else {
            //跳转到发现tab
            showDiscoveryTab()
        }
    }

    /**
     * SocietyRefreshManager uses this to show or hide the tab bar through mTabHelper.
     */
    override fun setBottomBarVisible(visible: Boolean) {
        mTabHelper.setTabVisible(visible)
    }

    override fun getActivityName(): String {
        return MainActivity::class.java.simpleName
    }

    /**
     * A society refresh triggers a re-count of unread messages.
     */
    override fun onRefresh() {
        MessageCountManager.getInstance().refreshUnreadCount()
    }

    /**
     * Clears the listener set in init so that SocietyRefreshManager no longer calls this
     * controller.
     */
    fun destroyView() {
        SocietyRefreshManager.getInstance().setListener(null)
    }
}
