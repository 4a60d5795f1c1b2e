/*
 * A RecyclerView that keeps its own lists of header and footer entries and accepts only a
 * HeaderFooterRecyclerViewAdapter. setAdapter hands both lists to the adapter, so headers and
 * footers added earlier are passed on too. Each add appends an entry and, once an adapter exists,
 * reports the new last index. Each remove finds the first entry holding that exact view, takes it
 * out and reports its index.
 */
package com.quavivik.hsrecycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.quavivik.hsrecycleview.adapter.HeaderFooterRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持header和footer的RecyclerView
 */
public class HeaderFooterRecyclerView extends RecyclerView {
    private HeaderFooterRecyclerViewAdapter adapter;
    /**
     * Filled by the add and remove methods and passed to the adapter in setAdapter; the index
     * numbers sent to the adapter are positions in this list.
     */
    private List<HeaderFooterRecyclerViewAdapter.ViewEntry> headerViews;
    private List<HeaderFooterRecyclerViewAdapter.ViewEntry> footerViews;

    /**
     * Both shorter constructors pass defaults to the three-argument one, which creates the header
     * and footer lists.
     */
    public HeaderFooterRecyclerView(Context context ) {
        this(context, null, 0);
    }
    public HeaderFooterRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderFooterRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViewLists();
    }

    /**
     * init headfooter views list
     */
    private void initViewLists() {
        headerViews = new ArrayList<HeaderFooterRecyclerViewAdapter.ViewEntry>();
        footerViews = new ArrayList<HeaderFooterRecyclerViewAdapter.ViewEntry>();
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // A null adapter also fails this instanceof test and is rejected, before the base class
        // sees it.
        if (!(adapter instanceof HeaderFooterRecyclerViewAdapter))
            throw new IllegalArgumentException(
                    "HeaderFooterRecyclerViewAdapter or extends from it is must ... ");

        super.setAdapter(adapter);
        this.adapter = (HeaderFooterRecyclerViewAdapter) adapter;
        this.adapter.setHeaders(headerViews);
        this.adapter.setFooters(footerViews);
    }

    /**
     * Add a fixed view to be displayed at the top of the list.
     */
    public void addHeaderView(View headView) {
        // The default int is the current header count; for example, with two headers already
        // added, the new one gets 2.
        this.addHeaderView(headView, headerViews.size());
    }
    /**
     * Add a fixed view to be displayed at the top of the list.
     */
    public void addHeaderView(View headView, int position) {
        // The entry is always appended at the end, whatever the int is; that int is only stored in
        // the ViewEntry with the view.
        headerViews.add(new HeaderFooterRecyclerViewAdapter.ViewEntry(position, headView));
        if (adapter != null) {
            adapter.notifyHeaderInserted(headerViews.size() - 1);
        }
    }

    /**
     * Remove the given header.
     */
    public void removeHeaderView(View headView) {
        // The counter follows the loop's position in the list. The view is matched by identity,
        // only the first match is removed, and a view that is not in the list changes nothing.
        int index = -1;
        for (HeaderFooterRecyclerViewAdapter.ViewEntry entry : headerViews) {
            index++;
            if (entry.getView() == headView) {
                // Removing inside the for-each loop is followed at once by break, so the iterator
                // is never advanced after the list changes.
                headerViews.remove(entry);
                if (adapter != null) {
                    adapter.notifyHeaderRemoved(index);
                }
                break;
            }
        }
    }

    /**
     * Add a fixed view to be displayed at the bottom of the list.
     */
    public void addFooterView(View footView) {
        // Uses the current footer count as the stored int, in the same way as addHeaderView.
        this.addFooterView(footView, footerViews.size());
    }
    /**
     * Add a fixed view to be displayed at the bottom of the list.
     */
    public void addFooterView(View footView, int position) {
        // Appended at the end of the list; the adapter is told about the new last index.
        footerViews.add(new HeaderFooterRecyclerViewAdapter.ViewEntry(position, footView));
        if (adapter != null) {
            adapter.notifyFooterInserted(footerViews.size() - 1);
        }
    }

    /**
     * Remove the given footer.
     */
    public void removeFooterView(View footView) {
        // Same identity search as removeHeaderView; the break right after remove ends the loop
        // before the iterator moves on.
        int index = -1;
        for (HeaderFooterRecyclerViewAdapter.ViewEntry entry : footerViews) {
            index++;
            if (entry.getView() == footView) {
                footerViews.remove(entry);
                if (adapter != null) {
                    adapter.notifyFooterRemoved(index);
                }
                break;
            }
        }
    }
}
