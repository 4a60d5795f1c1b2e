package com.quavivik.normandy.app.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.support.v4.app.Fragment
import android.support.v4.widget.DrawerLayout
import android.view.Gravity
import android.widget.TabWidget
import com.quavivik.normandy.R
import com.quavivik.normandy.app.main.mainhelper.DrawerLockController
import com.quavivik.normandy.app.main.mainhelper.MainFragmentController
import com.quavivik.normandy.app.main.mainhelper.MainTabHelper
import com.quavivik.normandy.app.setting.LeftMenuFragment
import com.quavivik.normandy.constants.IntentKeys
import com.quavivik.hsbase.activity.HSBaseActivity

/**
 * The main screen: the tabs (discover, subscribe, circles, as the app config switches them on)
 * over a fragment area, and the left drawer menu. The tab to open comes as the extra
 * [PushConstants.KEY_TAB] ("discover", "subscribe", "circle"; the "main" scheme's "tab" query
 * parameter ends up there too). Closes itself when the app is told to exit.
 */
class MainActivity : HSBaseActivity(), MainTabHelper.TabChangeListener,
        MainEventDispatcher.MainEventListener {

    private lateinit var mDrawerLayout: DrawerLayout
    private lateinit var mTabWidget: TabWidget
    private lateinit var mTabHelper: MainTabHelper
    private lateinit var mFragmentController: MainFragmentController
    private lateinit var mDrawerController: DrawerLockController
    private var mCurrentFragment: Fragment? = null

    private val mExitReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        setActionBarEnable(false)
        setSupportSwipeBack(false)

        mDrawerLayout = findViewById<View>(R.id.main_drawer_layout) as DrawerLayout
        mTabWidget = findViewById<View>(R.id.main_tab_widget) as TabWidget
        mTabHelper = MainTabHelper(this, mTabWidget, this)
        mFragmentController = MainFragmentController(this, mTabWidget, mTabHelper)
        mDrawerController = DrawerLockController(mDrawerLayout)

        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.main_left_menu, LeftMenuFragment())
                    .commit()
        }

        registerReceiver(mExitReceiver, IntentFilter(IntentKeys.ACTION_NEED_EXIT))
        MainEventDispatcher.getInstance().addListener(this)

        showTab(intent.getStringExtra(PushConstants.KEY_TAB))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent.hasExtra(PushConstants.KEY_TAB)) {
            showTab(intent.getStringExtra(PushConstants.KEY_TAB))
        }
    }

    private fun showTab(tab: String?) {
        mFragmentController.showFragmentBySelectTab(tab)
        // A tab name that matches no open tab leaves the first tab showing.
        if (mCurrentFragment == null && mTabWidget.childCount > 0) {
            mTabWidget.getChildAt(0).performClick()
        }
    }

    /**
     * Shows the fragment of the chosen tab and hides the others; each is added on first show.
     */
    override fun onTabChanged(position: Int) {
        val fragment = mFragmentController.fragments[position]
        val transaction = supportFragmentManager.beginTransaction()
        mCurrentFragment?.let { transaction.hide(it) }
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.main_fragment_container, fragment)
        }
        transaction.commitAllowingStateLoss()
        mCurrentFragment = fragment
        mFragmentController.selectPagePosition(position)
    }

    /**
     * Opens the tab named "discover", "subscribe" or "circle".
     */
    fun switchTab(tab: String) {
        showTab(tab)
    }

    fun openLeftMenu() {
        mDrawerController.openDrawer()
    }

    fun closeLeftMenu() {
        mDrawerController.closeDrawer()
    }

    /**
     * The avatar in a tab's action bar opens the left menu.
     */
    override fun onAvatarClicked(view: View) {
        openLeftMenu()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mFragmentController.callFragmentsOnActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            closeLeftMenu()
            return
        }
        if (mFragmentController.dispatchBackKeyEvent()) {
            return
        }
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        mFragmentController.stopInputViewPlay()
    }

    override fun onDestroy() {
        unregisterReceiver(mExitReceiver)
        MainEventDispatcher.getInstance().removeListener(this)
        mFragmentController.destroyView()
        super.onDestroy()
    }

    companion object {

        /**
         * @param tab "discover", "subscribe", "circle", or null for the default tab
         */
        @JvmStatic
        fun start(context: Context, tab: String?) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra(PushConstants.KEY_TAB, tab)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            context.startActivity(intent)
        }
    }
}
