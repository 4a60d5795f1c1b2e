/*
 * Builds the main tabs inside a TabWidget and reports taps to a TabChangeListener. The constructor
 * calls setTabVisible, which reads the three lazy holders. Reading a holder inflates its tab and
 * appends it, so the widget order is discover, home, group, with a tab left out when its config
 * switch is closed. Each tab keeps the index it got when it was added, and a tap notifies the
 * listener only when that index differs from currentPosition.
 */
package com.quavivik.normandy.app.main.mainhelper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TabWidget
import android.widget.TextView
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer
import com.quavivik.hsibusiness.appconfig.AppConfigKey
import com.quavivik.normandy.R

/**
 * 主界面 Tab 工具类
 */
class MainTabHelper(private val mContext: Context,
                    private val mWidget: TabWidget,
                    private val mTabChangeListener: TabChangeListener) {

    /**
     * 发现
     */
    private val mDiscoverTabHolder: MainTabHolder? by lazy {
        // The switch is checked once, on first access. If it is closed, this tab is never inflated
        // and the later tabs shift down, so home becomes index 0.
        if (AppConfigHarmmer.isSwitchOpen(AppConfigKey.KEY_TAB_DISCOVERY))
            createAndBindTabHolder(
                    R.string.tab_title_discover,
                    R.drawable.main_tab_icon_discover, "discover", false)
        else null
    }

    /**
     * 订阅
     */
    val homeTabHolder: MainTabHolder by lazy {
        createAndBindTabHolder(
                R.string.tab_title_subscribe,
                R.drawable.main_tab_icon_subscribe, "home", false)
    }

    /**
     * 圈子
     */
    private val mGroupTabHolder: MainTabHolder? by lazy {
        if (AppConfigHarmmer.isSwitchOpen(AppConfigKey.KEY_TAB_LEAGUE))
            createAndBindTabHolder(
                    R.string.tab_title_circle,
                    R.drawable.main_tab_icon_group, "group", false)
        else null
    }

    /**
     * 当前选中位置
     */
    private var currentPosition = -1

    init {
        // The holders are lazy and are created only when first read, so without this call no tab
        // views would be added to the widget.
        setupHolder()
    }

    fun setTabVisible(visible: Boolean) {
        mDiscoverTabHolder?.mRoot?.let {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
        homeTabHolder.mRoot.visibility = if (visible) View.VISIBLE else View.GONE
        mGroupTabHolder?.mRoot?.let {
            it.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    private fun setupHolder() {
        setTabVisible(true)
    }

    /**
     * Tab Selected
     */
    private fun tabSelected(position: Int) {
        (0..mWidget.childCount - 1).forEach {
            // Exactly one child ends up selected when position is in range.
            mWidget.getChildAt(it).isSelected = position == it
        }
    }

    private fun createAndBindTabHolder(titleRes: Int, iconRes: Int, tag: String, isTipsVisible: Boolean): MainTabHolder {
        val tabLayout = LayoutInflater.from(mContext).inflate(R.layout.main_tab_layout, null, false)
        val holder = MainTabHolder(tabLayout)
        holder.mTips.visibility = if (isTipsVisible) View.VISIBLE else View.GONE
        holder.mTitle.text = mContext.getString(titleRes)
        holder.mIcon.setImageResource(iconRes)
        mWidget.addView(tabLayout)
        // This is read right after addView, so it is the new tab's index. With both switches open,
        // discover is 0, home is 1 and group is 2.
        val position = mWidget.tabCount - 1
        tabLayout.setOnClickListener {
            tabSelected(position)
            // currentPosition starts at -1, so the first tap always notifies. Tapping the current
            // tab again only reapplies the selection.
            if (currentPosition != position) {
                currentPosition = position
                mTabChangeListener.onTabChanged(position)
            }
        }
        return holder
    }

    /**
     * The views are looked up once. Construction fails if the inflated layout lacks any of these
     * ids.
     */
    inner class MainTabHolder(val mRoot: View) {
        val mIcon: ImageView = mRoot.findViewById<ImageView>(R.id.main_tab_icon) as ImageView
        val mTitle: TextView = mRoot.findViewById<TextView>(R.id.main_tab_txt) as TextView
        val mTips: ImageView = mRoot.findViewById<ImageView>(R.id.main_tips) as ImageView
        var mContentLayout: View = mRoot.findViewById<View>(R.id.main_content)!!
    }

    /**
     * Tab 切换监听接口
     */
    interface TabChangeListener {
        /**
         * position is the tapped tab's index in widget order, which depends on which switches are
         * open.
         */
        fun onTabChanged(position: Int)
    }

}
