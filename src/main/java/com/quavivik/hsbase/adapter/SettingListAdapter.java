/*
 * Adapter for settings rows made from ActionItem. A row's view type comes from its item id, where
 * TYPE_SWITCH marks a switch row, or else from getDefaultViewType, which subclasses override to
 * return divider or tips. getLayoutResId maps the type to a layout, createViewForPosition inflates
 * it and tags only item rows with a ViewHolder, and bindView fills each row by type. Switch rows
 * report toggles to the SettingItemListener given to setListener, which must be non-null before
 * any switch toggles because the callbacks call it directly.
 */
package com.quavivik.hsbase.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.framework.app.ActionItem;
import com.quavivik.hsbase.R;
import com.quavivik.hsview.SlideSwitch;

public class SettingListAdapter extends BaseListAdapter<ActionItem>
{
    /**
     * Used both as the item id that marks a switch row and as that row's view type.
     */
    public static final int TYPE_SWITCH = 100;
    protected SettingItemListener listener = null;

    public static final int TYPE_DIVIDER = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_TIPS = 2;

    public static class SettingItemViewHolder
    {
        public ImageView icon;
        public TextView title;
        public TextView subtitle;
        public TextView messageReminder;
        public View arrow;

        public SettingItemViewHolder(View convertView)
        {
            icon = (ImageView) convertView.findViewById(R.id.setting_list_item_icon);
            title = (TextView) convertView.findViewById(R.id.setting_list_item_title);
            subtitle = (TextView) convertView.findViewById(R.id.setting_list_item_subtitle);
            messageReminder = (TextView) convertView.findViewById(R.id.setting_list_item_message_reminder);
            arrow = convertView.findViewById(R.id.setting_list_item_arrow);
        }
    }

    public interface SettingItemListener
    {
        void onSwitchOn(ActionItem actionItem);

        void onSwitchOff(ActionItem actionItem);
    }

    public SettingListAdapter(Context context)
    {
        super(context);
    }

    @Override
    public int getViewTypeCount()
    {
        // View types must lie between 0 and count minus 1; the largest type is 100, so 101 is
        // needed.
        return 101;
    }

    @Override
    public int getItemViewType(int position)
    {
        // An item id of 100 makes a switch row whatever getDefaultViewType returns.
        int itemId = getItem(position).getItemId();
        if (itemId == TYPE_SWITCH)
        {
            return TYPE_SWITCH;
        }
        else
        {
            return getDefaultViewType(position);
        }
    }

    @Override
    public boolean isEnabled(int position)
    {
        // Only divider and item rows are clickable; tips, switch and any other types report
        // disabled.
        int type = getItemViewType(position);
        switch (type)
        {
            case TYPE_DIVIDER:
            case TYPE_ITEM:
                return true;
        }
        return false;
    }

    /**
     * Subclasses override this per position to return TYPE_DIVIDER or TYPE_TIPS; the base makes
     * every row a plain item.
     */
    protected int getDefaultViewType(int position)
    {
        return TYPE_ITEM;
    }

    private int getLayoutResId(int position)
    {
        int type = getItemViewType(position);

        switch (type)
        {
            case TYPE_DIVIDER:
                return R.layout.setting_list_item_divider;
            case TYPE_SWITCH:
                return R.layout.setting_list_item_switch;
            case TYPE_TIPS:
                return R.layout.setting_list_item_tips;
        }

        // Fallback for TYPE_ITEM and any type not listed above.
        return R.layout.setting_list_item;
    }

    @Override
    protected View createViewForPosition(LayoutInflater inflater, int position, ViewGroup parent)
    {
        View retView = null;
        // Inflates with getContext() rather than the inflater that is passed in.
        retView = LayoutInflater.from(getContext()).inflate(getLayoutResId(position), parent, false);
        int type = getItemViewType(position);
        switch (type)
        {
            case TYPE_DIVIDER:
            case TYPE_TIPS:
            case TYPE_SWITCH:
                break;
            default:
                // Only rows that reach this default case, which includes every TYPE_ITEM row, get
                // a holder; bindItem depends on that tag.
                retView.setTag(new SettingItemViewHolder(retView));
        }
        return retView;
    }

    @Override
    protected void bindView(View view, ActionItem item, int position, ViewGroup viewGroup)
    {

        int type = getItemViewType(position);
        // Divider rows and unlisted types bind nothing.
        switch (type)
        {
            case TYPE_ITEM:
                bindItem(view, item, position, viewGroup);
                break;
            case TYPE_TIPS:
                bindTips(view, item, position, viewGroup);
                break;
            case TYPE_SWITCH:
                bindSwitchItem(view, item, position, viewGroup);
                break;
        }

    }

    protected void bindTips(View view, ActionItem item, int position, ViewGroup viewGroup)
    {
        ((TextView) view.findViewById(R.id.setting_list_item_title)).setText(item.getText());
    }

    protected void bindSwitchItem(View view, final ActionItem item, int position, ViewGroup viewGroup)
    {
        ((TextView) view.findViewById(R.id.setting_list_item_title)).setText(item.getText());

        // Visibility is set in both branches because recycled views keep their old state;
        // TextUtils.isEmpty treats null as empty.
        if (TextUtils.isEmpty(item.getSubtitle()))
        {
            view.findViewById(R.id.setting_list_item_subtitle).setVisibility(View.GONE);
        }
        else
        {
            view.findViewById(R.id.setting_list_item_subtitle).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.setting_list_item_subtitle)).setText(item.getSubtitle());
        }

        SlideSwitch slideSwitch = (SlideSwitch) view.findViewById(R.id.slide_switch);
        // Cleared before setOpen so that a callback from setting the state cannot reach the
        // listener left by the previous item on a recycled view.
        slideSwitch.setOnSwitchListener(null);

        slideSwitch.setOpen(item.isEnabled());
        // A new listener per bind captures this row's item, so toggles report the right
        // ActionItem.
        slideSwitch.setOnSwitchListener(new SlideSwitch.OnSwitchListener()
        {
            @Override
            public void onOpened()
            {
                listener.onSwitchOn(item);
            }

            @Override
            public void onClosed()
            {
                listener.onSwitchOff(item);
            }
        });
    }

    protected void bindItem(View view, ActionItem item, int position, ViewGroup viewGroup)
    {
        SettingItemViewHolder holder = (SettingItemViewHolder) view.getTag();

        holder.title.setText(item.getText());

        // A null icon hides the image view; otherwise it is shown again, which matters for
        // recycled views.
        if (item.getIcon() == null)
        {
            holder.icon.setVisibility(View.GONE);
        }
        else
        {
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageDrawable(item.getIcon());
        }

        if (TextUtils.isEmpty(item.getSubtitle()))
        {
            holder.subtitle.setVisibility(View.GONE);
        }
        else
        {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(item.getSubtitle());
        }

        // A positive state shows as a count badge in place of the arrow, e.g. state 3 shows "3";
        // otherwise the arrow shows only for enabled items.
        if (item.getState() > 0)
        {
            holder.messageReminder.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.GONE);
            holder.messageReminder.setText(String.valueOf(item.getState()));
        }
        else
        {
            holder.messageReminder.setVisibility(View.GONE);
            holder.arrow.setVisibility(item.isEnabled() ? View.VISIBLE : View.GONE);
        }
    }

    public SettingItemListener getListener()
    {
        return listener;
    }

    public void setListener(SettingItemListener listener)
    {
        this.listener = listener;
    }
}
