/*
 * Lays out reminder-setting rows from ActionItems. An item's gravity picks its view type, and each
 * row shows only a title and an optional subtitle, with the icon and message marker hidden. A
 * disabled item greys its subtitle, but the switch and lesson-update rows stay clickable whatever
 * their enabled flag.
 */
package com.quavivik.normandy.app.me.remind

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavivik.framework.app.ActionItem
import com.quavivik.hsbase.adapter.SettingListAdapter
import com.quavivik.normandy.R
import com.lordario.andex.ext.getResColor
import com.lordario.andex.view.find

class RemindAdapter(context: Context) : SettingListAdapter(context) {

    override fun getDefaultViewType(position: Int): Int {
        return getItem(position).gravity
    }

    override fun isEnabled(position: Int): Boolean {
        // These two ids return true before the item's own flag is consulted, so taps still reach
        // them when they are marked disabled.
        if (getItem(position).itemId == RemindActivity.ACTION_ID_SWITCH) {
            return true
        }
        if (getItem(position).itemId == RemindActivity.ACTION_ID_REMIND_LESSON_UPDATE) {
            return true
        }
        // Any other item follows its isEnabled flag, and a null item counts as enabled.
        return getItem(position)?.isEnabled ?: true
    }

    override fun bindItem(viewItem: View, actionItem: ActionItem, position: Int, parent: ViewGroup) {
        viewItem.find<TextView>(R.id.setting_list_item_title).text = actionItem.text
        viewItem.find<View>(R.id.setting_list_item_icon).visibility = View.GONE
        val settingItemSubtitle: TextView? = viewItem.find(R.id.setting_list_item_subtitle)
        // An empty or null subtitle hides the view, so the title row is not padded with an empty
        // line.
        if (TextUtils.isEmpty(actionItem.subtitle)) {
            settingItemSubtitle?.visibility = View.GONE
        } else {
            settingItemSubtitle?.visibility = View.VISIBLE
            settingItemSubtitle?.text = actionItem.subtitle
        }

        // Colour follows the item's enabled flag rather than isEnabled above: the theme colour
        // when enabled, the hint colour otherwise.
        settingItemSubtitle?.setTextColor(
                context.getResColor(
                        if (actionItem.isEnabled) R.color.theme_color else R.color.hint_text_color))
        viewItem.find<View>(R.id.setting_list_item_message_reminder).visibility = View.GONE
    }
}
