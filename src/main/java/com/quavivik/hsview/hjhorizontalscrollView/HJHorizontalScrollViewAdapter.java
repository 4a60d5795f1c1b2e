/*
 * Keeps the scroll view's row in step with a list. Each item gets a view from the ItemFactory, is
 * bound to it, and is given a click handler that reports the item to the optional
 * ItemClickListener. The constructor builds all views at once. setData later either rebuilds the
 * row or reuses the existing views, trimming or padding the row to the new size and rebinding
 * every position.
 */
package com.quavivik.hsview.hjhorizontalscrollView;

import android.view.View;

import java.util.List;

public class HJHorizontalScrollViewAdapter<T> {

    private List<T> items;

    private HJHorizontalScrollView scrollView;
    private ItemFactory<T> itemFactory;

    /**
     * Chosen by setData and read only by refreshItems to pick either a full rebuild or in-place
     * reuse.
     */
    private DataStatus dataStatus;

    private ItemClickListener<T> itemClickListener;

    public HJHorizontalScrollViewAdapter(HJHorizontalScrollView scrollView, List<T> items, ItemFactory<T> itemFactory) {
        this.items = items;
        this.scrollView = scrollView;
        this.itemFactory = itemFactory;

        fillAllItems();
    }

    public void setOnItemClickListener(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setData(final List<T> newData) {
        if (null == newData) {
            return;
        }

        dataStatus = DataStatus.CHANGE_ALL;

        // A non-empty list that replaces an existing one reuses views; an empty list leads to a
        // full rebuild, which clears the row.
        if (items != null && newData.size() != 0) {
            dataStatus = DataStatus.CHANGE_ITEM;
        } else {
            dataStatus = DataStatus.CHANGE_ALL;
        }

        items = newData;
        refreshItems();
    }

    private void fillAllItems() {
        // Without a factory no view can be made, so the row is left unchanged.
        if (itemFactory == null) {
            return;
        }

        scrollView.removeAllItems();

        for (final T item : items) {
            if (itemFactory == null) {
                break;
            }

            View itemView = itemFactory.createView();
            itemFactory.bindView(item, itemView);

            // The listener captures this item, while itemClickListener is read at click time, so a
            // listener set after construction still receives clicks.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item, v);
                    }
                }
            });

            scrollView.addItemView(itemView);
        }
    }

    private void refreshItems() {
        try {
            switch (dataStatus) {
                case CHANGE_ALL:
                    fillAllItems();
                    break;
                case CHANGE_ITEM:
                    int size = scrollView.getItemCount();
                    if (size == 0) {
                        fillAllItems();
                        return;
                    }
                    // Add/Remove some items.
                    int more = size - items.size();
                    // more is views minus items. With 5 views and 3 items it is 2, so
                    // removeItems(3, 2) drops the last two. With 2 views and 4 items it is -2, so
                    // two blank views are appended and then bound below.
                    if (more > 0) {
                        scrollView.removeItems(size - more, more);
                    } else if (more < 0) {
                        for (int i = 0; i < -more;  i++) {
                            View itemView = itemFactory.createView();
                            scrollView.addItemView(itemView);
                        }
                    }

                    // Every position is rebound and gets a fresh click listener, so clicks report
                    // the new item rather than the one the view first showed.
                    for (int i = 0; i < items.size(); i++) {
                        final View itemView = scrollView.getItemView(i);
                        final T item = items.get(i);
                        itemFactory.bindView(item, itemView);

                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClick(item, v);
                                }
                            }
                        });
                    }
                    break;
                default: break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    private enum DataStatus {
        CHANGE_ALL,
        CHANGE_ITEM
    }
}
