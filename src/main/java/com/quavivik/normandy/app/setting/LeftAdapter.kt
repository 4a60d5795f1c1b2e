/*
 * Backs the left menu list, where each row is either a faint divider or a menu item, chosen only
 * by the item's itemId. getItemViewType drives both createViewForPosition and bindView, so a row's
 * type decides its layout and also whether it gets bound. Only menu items carry a
 * SettingItemViewHolder and go through the superclass binding.
 */
package com.quavivik.normandy.app.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.framework.app.ActionItem
import com.quavivik.hsbase.adapter.SettingListAdapter
import com.quavivik.normandy.R

class LeftAdapter(context: Context) : SettingListAdapter(context) {

    // view type 0: divider, view type 1: menu item
    override fun createViewForPosition(inflater: LayoutInflater?, position: Int, group: ViewGroup?): View? {
        var view: View? = null
        when (getItemViewType(position)) {
            TYPE_DIVIDER -> {
                view = inflater!!.inflate(R.layout.list_item_divider, group, false)
                // Dims the divider to 10% opacity.
                view!!.alpha = 0.1f
            }
            TYPE_ITEM -> {
                view = LayoutInflater.from(context)
                        .inflate(R.layout.left_menu_list_item, group, false)
                // Only menu rows get a holder as their tag, which matches bindView handing only
                // TYPE_ITEM rows to the superclass.
                view!!.tag = SettingListAdapter.SettingItemViewHolder(view)
            }
        }
        return view
    }

    override fun bindView(viewItem: View, actionItem: ActionItem, position: Int, parent: ViewGroup) {
        when (getItemViewType(position)) {
            // Divider rows are left as inflated, with no data bound.
            TYPE_ITEM -> super.bindView(viewItem, actionItem, position, parent)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // Any itemId not matched below stays TYPE_ITEM, so ACTION_ID_DIVIDER is the only id that
        // yields a divider.
        var itemType = TYPE_ITEM
        when (item.itemId) {
            LeftMenuFragment.ACTION_ID_DIVIDER -> itemType = TYPE_DIVIDER

            LeftMenuFragment.ACTION_ID_MYPOST -> itemType = TYPE_ITEM

            LeftMenuFragment.ACTION_ID_LANG -> itemType = TYPE_ITEM

            LeftMenuFragment.ACTION_ID_DOWNLOAD -> itemType = TYPE_ITEM

            LeftMenuFragment.ACTION_ID_SETTING -> itemType = TYPE_ITEM

            LeftMenuFragment.ACTION_ID_GIVE_PRAISE -> itemType = TYPE_ITEM
        }
        return itemType
    }
}
