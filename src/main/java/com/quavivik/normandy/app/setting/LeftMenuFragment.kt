/*
 * Builds a side-drawer menu with a header (avatar and login hint) and a list of ActionItem rows
 * whose item ids route taps to other screens, tracking events, the app market or the download
 * manager. onViewCreated fills mList through setData and hands it to a LeftAdapter. Login and
 * logout callbacks from AccountManager rebuild the rows and notify that adapter, while account
 * changes only refresh the header. The fragment registers as an account listener in onCreate and
 * unregisters in onDestroy, and each callback returns early while there is no view. Stopping the
 * fragment asks the hosting MainActivity to close the drawer.
 */
package com.quavivik.normandy.app.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.quavivik.browser.BrowserConfig
import com.quavivik.browser.BrowserManager
import com.quavivik.framework.app.ActionItem
import com.quavivik.hsdownload.ui.DownloadManagerActivity
import com.quavivik.hsibusiness.account.AccountManager
import com.quavivik.hsibusiness.account.AccountListener
import com.quavivik.hsibusiness.account.UserInfo
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hssubtask.jsbridge.ExerciseJsBridge
import com.quavivik.hsutils.showToast
import com.quavivik.hsview.RoundRectImageView
import com.quavivik.league.app.me.MyTopicsActivity
import com.quavivik.normandy.R
import com.quavivik.normandy.app.account.LoginHints
import com.quavivik.normandy.app.main.MainActivity
import com.quavivik.normandy.app.me.AccountFragment
import com.quavivik.normandy.app.me.MeHelper
import com.quavivik.normandy.app.me.MyFavoritesActivity
import com.quavivik.normandy.app.message.MessageBadgeManager
import com.quavivik.normandy.host.HostUrls
import com.lordario.andex.view.find

/**
 * 左侧菜单。
 */

class LeftMenuFragment : AccountFragment(), MeHelper.UserInfoUpdateCallback, AccountListener, View.OnClickListener {

    /**
     * Header views and the list are found in onCreateView and stay null before that; showUserInfo
     * dereferences mUserName with !!, so it must only run once onCreateView has set it.
     */
    internal var mAvatar: RoundRectImageView? = null
    internal var mUserName: TextView? = null
    internal var mListView: ListView? = null

    /**
     * setData clears and refills this same list instance rather than replacing it, and
     * onLogin/onLogout then call notifyDataSetChanged on the adapter it was given to.
     */
    private var mList: MutableList<ActionItem> = mutableListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener stays registered from here until onDestroy, so callbacks can arrive while
        // no view exists; each callback checks view before touching widgets.
        AccountManager.INSTANCE.addListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater!!.inflate(R.layout.fragment_leftmenu, container, false)

        mAvatar = view.find(R.id.left_menu_avatar)
        mUserName = view.find(R.id.left_menu_username)

        mListView = view.find(R.id.leftmenu_list)

        // Dispatches on itemId, not position, so rows can be reordered in setData without changing
        // this switch; ids with no branch, such as ACTION_ID_DIVIDER (0), do nothing when tapped.
        mListView?.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // Returns early when the adapter has no item at this position, so the cast below
                // only ever sees a non-null item.
                parent.getAdapter().getItem(position) ?: return
                val actionItem = parent.getAdapter().getItem(position) as ActionItem
                val itemId = actionItem.itemId

                when (itemId) {
                    ACTION_ID_MYPOST -> {
                        // My posts and favorites are gated on checkLoginWithRedirect: the tracking
                        // event fires and the screen opens only when it returns true.
                        var loginSucess = AccountManager.INSTANCE.checkLoginWithRedirect(activity, true, false)
                        if (loginSucess) {
                            EventTracker.INSTANCE.start(activity, "sidebar_my_post").commitEvent()
                            MyTopicsActivity.start(this@LeftMenuFragment.activity)
                        }
                    }

                    ACTION_ID_CIRCLE_MESSAGE -> MessageBadgeManager.getInstance().openCircleMessages(activity)

                    ACTION_ID_FAV -> {
                        if (AccountManager.INSTANCE.checkLoginWithRedirect(this@LeftMenuFragment.activity, true, false)) {
                            MyFavoritesActivity.start(this@LeftMenuFragment.activity)
                            EventTracker.INSTANCE.start(activity, "sidebar_favorite").commitEvent()
                        }
                    }

                    ACTION_ID_SETTING -> {
                        EventTracker.INSTANCE.start(activity, "sidebar_setting").commitEvent()
                        startActivity(Intent(this@LeftMenuFragment.activity, SettingActivity::class.java))
                    }

                    ACTION_ID_MALL -> {
                        EventTracker.INSTANCE.start(activity, "sidebar_mall").commitEvent()
                        this@LeftMenuFragment.showQuaviVikMall()
                    }

                    ACTION_ID_GIVE_PRAISE -> {
                        EventTracker.INSTANCE.start(activity, "sidebar_hjstudy_score").commitEvent()
                        // Points a market: URI at this app's own package name; if startActivity
                        // throws, for example because nothing handles that scheme, any Exception
                        // is caught and a toast is shown instead.
                        try {
                            val uri = Uri.parse("market://details?id=" + this@LeftMenuFragment.activity.packageName)
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            startActivity(intent)
                        } catch (e: Exception) {
                            showToast(R.string.no_app_market)
                        }

                    }
                    ACTION_ID_DOWNLOAD -> {
                        DownloadManagerActivity.start(activity)
                        EventTracker.INSTANCE.start(activity, "sidebar_download").commitEvent()
                    }
                }
            }
        }

        mAvatar?.setOnClickListener(this)
        mUserName?.setOnClickListener(this)

        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setData()

        // Created after setData, so the adapter receives the already filled list.
        mAdapter = LeftAdapter(activity)
        mAdapter.setItems(mList)
        mListView?.setAdapter(mAdapter)
    }

    /**
     * Does nothing without an attached activity, since every ActionItem is built from it.
     * Otherwise it refreshes the header and then rebuilds eight rows in order: divider, my posts,
     * circle messages, favorites, downloads, divider, praise, setting. Both dividers share id 0,
     * so duplicate ids are allowed here.
     */
    private fun setData() {
        if (activity != null) {

            showUserInfo()

            mList.clear()

            var item = ActionItem(activity, ACTION_ID_DIVIDER, 0, R.string.divider)
            mList.add(item)

            item = ActionItem(this.activity, ACTION_ID_MYPOST, R.drawable.nav_post_grey, R.string.my_posts_and_replies)
            mList.add(item)
            item = ActionItem(this.activity, ACTION_ID_CIRCLE_MESSAGE, R.drawable.left_menu_circle_message, R.string.left_menu_circle_messages)
            mList.add(item)
            item = ActionItem(this.activity, ACTION_ID_FAV, R.drawable.left_menu_fav, R.string.my_favs)
            mList.add(item)
            item = ActionItem(activity, ACTION_ID_DOWNLOAD, R.drawable.left_menu_download, R.string.left_menu_item_download_manager)
            mList.add(item)

            item = ActionItem(activity, ACTION_ID_DIVIDER, R.drawable.left_menu_fav, R.string.divider)
            mList.add(item)
            item = ActionItem(this.activity, ACTION_ID_GIVE_PRAISE, R.drawable.opthome_icon_praise, R.string.app_give_praise)
            mList.add(item)
            item = ActionItem(this.activity, ACTION_ID_SETTING, R.drawable.left_menu_setting, R.string.setting)
            mList.add(item)
        }
    }

    /**
     * Assigned only in onViewCreated; onLogin and onLogout reach it only after their view check.
     */
    private lateinit var mAdapter: LeftAdapter

    /**
     * 关闭侧拉菜单
     */
    private fun closeSelf() {
        // Skipped when there is no activity or it is finishing; otherwise the host must be a
        // MainActivity, because any other host makes the cast fail.
        activity?.also {
            if (!it.isFinishing) {
                (it as MainActivity).closeLeftMenu()
            }
        }
    }

    private fun showQuaviVikMall() {

        // Opens the mall host in the in-app browser with an ExerciseJsBridge, with loading shown,
        // zoom off and the action bar hidden.
        BrowserManager.getInstance().openUrl(activity, HostUrls.getMallHost(), ExerciseJsBridge(), BrowserConfig.BrowserConfigBuilder()
                .setShowLoading(true)
                .setSupportZoom(false)
                .setActionBarVisible(false)
                .build())

    }

    /**
     * An avatar tap opens the user center only when the login check returns true; a username tap
     * calls the check with different flags and ignores its result.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.left_menu_avatar) {
            var loginSucess = AccountManager.INSTANCE.checkLoginWithRedirect(activity, true, false)
            if (loginSucess) {
                AccountManager.INSTANCE.showUserCenter(activity)
            }


        } else if (view.id == R.id.left_menu_username) {
            AccountManager.INSTANCE.checkLoginWithRedirect(activity, false, false)
        }
    }

    override fun showUserInfo() {
        // When logged in, the stored avatar URL is loaded with the avatar image options; in both
        // cases the name field shows the text from LoginHints.
        var isLogin = AccountManager.isLogin(false)
        if (isLogin) {
            val userInfo = AccountManager.INSTANCE.getUserInfo()
            HJImageLoaderHammer.displayImage(userInfo.avatar,
                    mAvatar, HJImageLoaderOption.avatarOption())
        } else { //注意：头像在未登录时显示默认图片在这里，不要删除
            mAvatar?.setImageResource(R.drawable.pic_avatar_default)
        }

        mUserName!!.setText(LoginHints.getLoginHint(activity))

    }

    /**
     * Sign-in or sign-out (AccountFragment's broadcast): the header shows the current user.
     */
    override fun onAccountChanged() {
        view ?: return
        showUserInfo()
    }

    override fun onUserAvatarUpdate() {}
    override fun onUserInfoUpdate() {}


    override fun onLogin(userInfo: UserInfo) {
        // Login and logout rebuild the whole list rather than just the header, then notify the
        // adapter so the ListView redraws from the refilled mList.
        view ?: return
        setData()
        mAdapter.notifyDataSetChanged()
    }

    override fun onLogout() {
        view ?: return
        setData()
        mAdapter.notifyDataSetChanged()
    }

    override fun onModifyAccount(userInfo: UserInfo) {
        // Account edits only change the header, so the rows are left as they are.
        view ?: return
        showUserInfo()
    }

    override fun onStop() {
        super.onStop()
        // Closes the drawer whenever the fragment stops, so it is not left open in the host.
        closeSelf()
    }

    override fun onDestroy() {
        super.onDestroy()
        AccountManager.INSTANCE.removeListener(this)
    }

    companion object {

        /**
         * Item ids are offsets from ACTION_ID_DIVIDER (0), giving 2 through 8; for example
         * ACTION_ID_DOWNLOAD = 0 + 7 = 7. setData and the click switch must use these same
         * constants for taps to reach the right branch.
         */
        val ACTION_ID_DIVIDER = 0
        val ACTION_ID_LANG = 1
        val ACTION_ID_MYPOST = ACTION_ID_DIVIDER + 2
        val ACTION_ID_FAV = ACTION_ID_DIVIDER + 3
        val ACTION_ID_SETTING = ACTION_ID_DIVIDER + 4
        val ACTION_ID_MALL = ACTION_ID_DIVIDER + 5
        val ACTION_ID_GIVE_PRAISE = ACTION_ID_DIVIDER + 6
        val ACTION_ID_DOWNLOAD = ACTION_ID_DIVIDER + 7
        val ACTION_ID_CIRCLE_MESSAGE = ACTION_ID_DIVIDER + 8
    }
}
