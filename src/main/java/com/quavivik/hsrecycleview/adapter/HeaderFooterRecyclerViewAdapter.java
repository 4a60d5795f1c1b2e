/*
 * Lays out a RecyclerView list as header views, then content rows, then footer views, and maps
 * each adapter position to its section. Headers and footers are views the caller builds and hands
 * over as ViewEntry objects; here they are only wrapped in holders, while a subclass creates and
 * binds content rows through the abstract hooks. getItemViewType encodes a header or footer index
 * in a negative view type that onCreateViewHolder decodes, so both read the same lists.
 */
package com.quavivik.hsrecycleview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * 带头部和尾部的RecyclerView适配器: 位置依次为头部、内容(items)、尾部。
 * 子类只需实现内容部分的创建与绑定。
 *
 * @param <Item> 数据类型
 */
public abstract class HeaderFooterRecyclerViewAdapter<Item> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header types start at Integer.MIN_VALUE and footer types at MIN_VALUE / 2, both negative, so
     * they stay apart from content types as long as getContentItemViewType returns non-negative
     * values.
     */
    private static final int HEADER_VIEW_TYPE_BASE = Integer.MIN_VALUE;
    private static final int FOOTER_VIEW_TYPE_BASE = Integer.MIN_VALUE / 2;

    /**
     * setHeaders and setFooters keep the caller's list itself, so later edits to that list change
     * the counts and need a notify call.
     */
    protected List<ViewEntry> headers = new ArrayList<>();
    protected List<ViewEntry> footers = new ArrayList<>();
    protected List<Item> items;
    private OnItemClickListener<Item> onItemClickListener;

    /**
     * 头部或尾部的一项: type由添加方给出(如加载更多的标记), view为要显示的视图
     */
    public static class ViewEntry {
        private final int type;
        private final View view;

        public ViewEntry(int type, View view) {
            this.type = type;
            this.view = view;
        }

        public int getType() {
            return type;
        }

        public View getView() {
            return view;
        }
    }

    private static class EntryViewHolder extends RecyclerView.ViewHolder {
        EntryViewHolder(View itemView) {
            super(itemView);
        }
    }

    public List<Item> getItems() {
        return items;
    }

    /**
     * Swaps the list without notifying RecyclerView, unlike setDataList.
     */
    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * 替换全部内容项并刷新
     */
    public void setDataList(List<Item> list) {
        this.items = list;
        notifyDataSetChanged();
    }

    /**
     * 内容项被点击时回调(子类在绑定时自行设置点击监听的, 以子类为准)
     */
    public void setOnItemClickListener(OnItemClickListener<Item> listener) {
        this.onItemClickListener = listener;
    }

    public void setHeaders(List<ViewEntry> headers) {
        // A null argument becomes an empty list, so the size calls never see null.
        this.headers = headers != null ? headers : new ArrayList<ViewEntry>();
        notifyDataSetChanged();
    }

    public void setFooters(List<ViewEntry> footers) {
        this.footers = footers != null ? footers : new ArrayList<ViewEntry>();
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    /**
     * 内容项个数, 默认为items的大小
     */
    public int getContentItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 内容项的类型, 需为非负数
     */
    public int getContentItemViewType(int position) {
        return 0;
    }

    protected abstract RecyclerView.ViewHolder onCreateContentItemViewHolder(ViewGroup parent, int contentViewType);

    protected abstract void onBindContentItemViewHolder(RecyclerView.ViewHolder contentViewHolder, int position);

    /**
     * 尾部项的绑定, 默认不做任何事
     */
    protected void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return headers.size() + getContentItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 2 headers, 3 items and 1 footer: positions 0 and 1 give MIN_VALUE and
        // MIN_VALUE + 1, positions 2 to 4 ask getContentItemViewType for 0 to 2, and position 5
        // gives FOOTER_VIEW_TYPE_BASE + 0.
        int headerCount = headers.size();
        int contentCount = getContentItemCount();
        if (position < headerCount) {
            return HEADER_VIEW_TYPE_BASE + position;
        }
        if (position < headerCount + contentCount) {
            return getContentItemViewType(position - headerCount);
        }
        return FOOTER_VIEW_TYPE_BASE + (position - headerCount - contentCount);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType >= HEADER_VIEW_TYPE_BASE && viewType < HEADER_VIEW_TYPE_BASE + headers.size()) {
            // The offset inside the range picks the entry, e.g. MIN_VALUE + 1 gives
            // headers.get(1).
            return new EntryViewHolder(detach(headers.get(viewType - HEADER_VIEW_TYPE_BASE).getView()));
        }
        if (viewType >= FOOTER_VIEW_TYPE_BASE && viewType < FOOTER_VIEW_TYPE_BASE + footers.size()) {
            return new EntryViewHolder(detach(footers.get(viewType - FOOTER_VIEW_TYPE_BASE).getView()));
        }
        return onCreateContentItemViewHolder(parent, viewType);
    }

    /**
     * A View can have only one parent, so a header or footer view still held by an earlier parent
     * is removed from it before it is wrapped again.
     */
    private static View detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        return view;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int headerCount = headers.size();
        int contentCount = getContentItemCount();
        // Header views come prebuilt, so nothing is bound for them.
        if (position < headerCount) {
            return;
        }
        if (position < headerCount + contentCount) {
            final int contentPosition = position - headerCount;
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index and item are fixed at bind time, so a tap reports the row as
                        // it was last bound.
                        onItemClickListener.onItemClick(v, contentPosition, items.get(contentPosition));
                    }
                });
            }
            onBindContentItemViewHolder(holder, contentPosition);
        } else {
            bindFooterViewHolder(holder, position - headerCount - contentCount);
        }
    }

    public void notifyHeaderInserted(int headerPosition) {
        notifyItemInserted(headerPosition);
    }

    public void notifyHeaderRemoved(int headerPosition) {
        notifyItemRemoved(headerPosition);
    }

    public void notifyFooterInserted(int footerPosition) {
        // E.g. with 2 headers and 3 items, footer 0 is adapter position 5.
        notifyItemInserted(headers.size() + getContentItemCount() + footerPosition);
    }

    public void notifyFooterRemoved(int footerPosition) {
        notifyItemRemoved(headers.size() + getContentItemCount() + footerPosition);
    }

    public void notifyFooterChanged(int footerPosition) {
        notifyItemChanged(headers.size() + getContentItemCount() + footerPosition);
    }

    public void notifyContentItemChanged(int contentPosition) {
        notifyItemChanged(headers.size() + contentPosition);
    }
}
