/*
 * Extends the settings list adapter with one extra row layout for the subscribe-tab item, and maps
 * other item ids onto the base adapter's divider, plain and switch view types. The extra type is
 * counted in getViewTypeCount and routed through both view creation and binding, so all three
 * places must agree on viewTypeSwitch.
 */
package com.quavivik.normandy.app.me

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import com.quavivik.framework.app.ActionItem
import com.quavivik.hsbase.adapter.SettingListAdapter
import com.quavivik.normandy.R

class MeAdapter(context: Context) : SettingListAdapter(context) {

    private val viewTypeSwitch = 101

    override fun getDefaultViewType(position: Int): Int {
        val item: ActionItem = getItem(position)
        return when (item.getItemId()) {
            MeFragment.TYPE_DIVIDER -> TYPE_DIVIDER
            // These two ids are matched before the range check, so they get a plain row even if
            // their ids fall inside the switch range.
            MeFragment.TYPE_RESERVED_4, MeFragment.TYPE_SHARE -> TYPE_ITEM
            // 其它自定义
            in MeFragment.TYPE_LISTENING..MeFragment.TYPE_EXERCISE_SOUND -> TYPE_SWITCH
            MeFragment.TYPE_SUBSCRIBE_TAB -> viewTypeSwitch
            else -> TYPE_ITEM
        }
    }

    /**
     * Adds one for the extra row type so the list keeps a separate recycling pool for it.
     */
    override fun getViewTypeCount() = super.getViewTypeCount() + 1

    override fun bindView(convertView: View?, item: ActionItem?, position: Int, parent: ViewGroup?) {
        // Rows of the added type are bound by bindSwitchItem; every other type falls through to
        // the base binding.
        if (getItemViewType(position) == viewTypeSwitch) {
            bindSwitchItem(convertView, item, position, parent)
        } else {
            super.bindView(convertView, item, position, parent)
        }
    }

    override fun createViewForPosition(inflater: LayoutInflater?, position: Int, parent: ViewGroup?): View {
        return if (getItemViewType(position) == viewTypeSwitch) {
            // Inflates with the adapter's context instead of the passed inflater, and uses parent
            // only for layout params without attaching.
            LayoutInflater.from(context).inflate(R.layout.me_setting_list_item_switch, parent, false)
        } else {
            super.createViewForPosition(inflater, position, parent)
        }
    }

    interface OnMeItemListener{
        fun onAvatarClick()
        fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Int)
    }
}
