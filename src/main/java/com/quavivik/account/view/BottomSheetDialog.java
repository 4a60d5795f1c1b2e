/*
 * Shows a horizontal scrolling row of icon-and-label entries anchored at the bottom of the screen.
 * Entries live in items and click handlers in listeners, and the two are joined by label text when
 * each row is bound. initView calls the onPrepare hook so subclasses can fill both collections,
 * then inflates the layout and creates recyclerView. applyAdapter must come after initView, since
 * recyclerView is null until then; it attaches an ItemAdapter that reads items and listeners live.
 * URL icons are drawn only through an optional ImageLoader.
 */
package com.quavivik.account.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.account.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 滑动选择图标弹框<br/>
 */
public class BottomSheetDialog extends Dialog {

    protected Context context;

    protected RecyclerView recyclerView;

    /**
     * Rows appear in list order, and the adapter reads this list each time it binds a row.
     */
    protected List<Item> items = new ArrayList<>();

    /**
     * Keyed by label text, so adding a second action with the same label replaces the first.
     */
    protected Map<String, View.OnClickListener> listeners = new HashMap<>();

    protected ImageLoader imageLoader;

    /**
     * iconUrl takes priority over iconRes whenever it is non-empty.
     */
    public class Item {
        String label;

        @DrawableRes
        int iconRes;

        String iconUrl;

        @Override
        public boolean equals(Object o) {
            // Two items are equal when their labels are equal. The result is false whenever the
            // other object's label is null.
            return (o instanceof Item && ((Item) o).label != null) ? ((Item) o).label.equals(label) : false;
        }

        @Override
        public int hashCode() {
            // Derived from label alone to stay consistent with equals, so label must be non-null
            // before hashing.
            return label.hashCode();
        }
    }

    public BottomSheetDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected BottomSheetDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public BottomSheetDialog(Context context) {
        // Defaults to the noTitleDialog style.
        this(context, R.style.noTitleDialog);
    }

    /**
     * Hook called first in initView, before the layout exists. Subclasses fill items and listeners
     * here.
     */
    protected void onPrepare() {
    }

    public BottomSheetDialog applyAdapter() {
        // The adapter receives this dialog's own listeners map, so actions added later are seen on
        // the next bind.
        recyclerView.setAdapter(new ItemAdapter(listeners));
        return this;
    }

    public BottomSheetDialog setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public BottomSheetDialog addItem(Item item) {
        items.add(item);
        return this;
    }

    public BottomSheetDialog addItems(Collection<Item> items) {
        this.items.addAll(items);
        return this;
    }

    public BottomSheetDialog addAction(String label, View.OnClickListener listener) {
        listeners.put(label, listener);
        return this;
    }

    public BottomSheetDialog addActions(Map<String, View.OnClickListener> listeners) {
        this.listeners.putAll(listeners);
        return this;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public BottomSheetDialog initView() {
        // onPrepare runs before setContentView, so anything it adds is in place before the adapter
        // can be attached.
        onPrepare();
        setContentView(R.layout.dialog_bottom_sheet);
        final Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // Full screen width, content height, pinned to the bottom edge. This is skipped if the
            // dialog has no window.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        recyclerView = (RecyclerView) findViewById(R.id.bottom_sheet_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        return this;
    }

    protected class ItemAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        protected Map<String, View.OnClickListener> listeners = new HashMap<>();

        public ItemAdapter(Map<String, View.OnClickListener> listeners) {
            this.listeners = listeners;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(getContext(), R.layout.dialog_bottom_item, null);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            bindItemViewHolder(holder, position);
        }

        public void bindItemViewHolder(ItemViewHolder holder, int position) {
            if (items != null) {
                Item item = items.get(position);
                // A non-empty iconUrl goes to imageLoader. Without a loader, the icon view is left
                // as it was.
                if (TextUtils.isEmpty(item.iconUrl)) {
                    holder.icon.setImageResource(item.iconRes);
                } else {
                    if (imageLoader != null) {
                        imageLoader.loadIcon(holder.icon, item.iconUrl);
                    }
                }
                holder.description.setText(item.label);
                // A label with no registered action yields null, which clears any click handler
                // left on a recycled row.
                View.OnClickListener listener = listeners.get(item.label);
                holder.itemView.setOnClickListener(listener);
            }
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        TextView description;

        ItemViewHolder(View itemView) {
            super(itemView);
            this.icon = (ImageView) itemView.findViewById(R.id.icon);
            this.description = (TextView) itemView.findViewById(R.id.icon_description);
        }
    }

    public interface ImageLoader {
        void loadIcon(ImageView imageView, String url);
    }

}
