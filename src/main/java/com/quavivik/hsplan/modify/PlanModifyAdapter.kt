/*
 * Binds rows of the plan-editing settings list: each row's view type is its item's gravity value,
 * and binding fills the title plus an optional subtitle while hiding the icon and reminder views.
 * The CLEAR_CHOOSE row stays clickable whatever its item reports, and the subtitle colour follows
 * the item's enabled flag.
 */
package com.quavivik.hsplan.modify

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavivik.framework.app.ActionItem
import com.quavivik.hsbase.adapter.SettingListAdapter
import com.quavivik.hsplan.R
import com.lordario.andex.ext.getResColor
import com.lordario.andex.view.find

class PlanModifyAdapter(context : Context?) : SettingListAdapter(context)
{
    override fun getDefaultViewType(position : Int) : Int
    {
        return getItem(position).getGravity()
    }

    override fun isEnabled(position : Int) : Boolean
    {
        // Rows whose id is CLEAR_CHOOSE are always enabled; every other row takes its item's own
        // flag, or true when the item is null.
        return getItem(position).getItemId() == PlanModifyActivity.CLEAR_CHOOSE || (getItem(position)?.isEnabled() ?: true)
    }

    override fun bindItem(viewItem : View, actionItem : ActionItem, position : Int, parent : ViewGroup)
    {
        (viewItem.find<View>(R.id.setting_list_item_title) as TextView).setText(actionItem.getText())
        viewItem.find<View>(R.id.setting_list_item_icon).visibility = View.GONE
        val mSubtitleView = viewItem.find<View>(R.id.setting_list_item_subtitle) as TextView?
        if (TextUtils.isEmpty(actionItem.getSubtitle()))
        {
            mSubtitleView?.visibility = View.GONE
        }
        else
        {
            mSubtitleView?.visibility = View.VISIBLE
            mSubtitleView?.setText(actionItem.getSubtitle())
        }
        // The colour is set even when the subtitle is hidden: theme colour for enabled items, hint
        // colour for disabled ones.
        mSubtitleView?.setTextColor(getContext().getResColor(if (actionItem.isEnabled()) R.color.theme_color else R.color.hint_text_color))
        viewItem.find<View>(R.id.setting_list_item_message_reminder).visibility = View.GONE
    }
}
