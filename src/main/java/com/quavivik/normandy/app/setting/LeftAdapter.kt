package com.quavivik.normandy.app.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.framework.app.ActionItem
import com.quavivik.hsbase.adapter.BaseSettingAdapter
import com.quavivik.normandy.R

class LeftAdapter(context: Context) : BaseSettingAdapter(context) {

    // view type 0: divider, view type 1: menu item
    override fun onNewItemView(inflater: LayoutInflater?, position: Int, group: ViewGroup?): View? {
        // Any view type other than 0 or 1 falls through and returns null.
        var view: View? = null
        when (getItemViewType(position)) {
            0 -> {
                view = inflater!!.inflate(R.layout.list_item_divider, group, false)
                view!!.alpha = 0.1f
            }
            1 -> {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.left_menu_list_item, group, false)
                // Only menu rows carry a SettingItemViewHolder tag; divider rows have none.
                view!!.tag = BaseSettingAdapter.SettingItemViewHolder(view)
            }
        }
        return view
    }

    /**
     * Divider rows (type 0) are left unbound; only menu rows go through the base binding.
     */
    override fun onBindItemView(viewItem: View, actionItem: ActionItem, position: Int, parent: ViewGroup) {
        when (getItemViewType(position)) {
            1 -> super.onBindItemView(viewItem, actionItem, position, parent)
        }
    }

    /**
     * Only the split id maps to the divider type 0; every other id, listed or not, falls back to
     * 1.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        var itemType = 1
        when (item.itemId) {
            LeftMenuFragment.getSplit1() -> itemType = 0

            LeftMenuFragment.getAccount() -> itemType = 1

            LeftMenuFragment.getMyStudyType() -> itemType = 1

            LeftMenuFragment.getRemind() -> itemType = 1

            LeftMenuFragment.getSetting() -> itemType = 1

            LeftMenuFragment.getRemindHonor() -> itemType = 1
        }
        return itemType
    }
}
