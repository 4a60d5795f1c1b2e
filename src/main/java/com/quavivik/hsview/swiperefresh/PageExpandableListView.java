/*
 * Keeps a paged list of expandable groups in step with a PageHelper that tracks page size, total
 * count and loaded count. setAdapter must come first: it stores the adapter and gives it a
 * non-null item list. Each item method then edits that list in place and calls refreshList, which
 * notifies the adapter and expands all groups. setItems replaces the first page and resets the
 * counts, appendItems adds a later page, and both feed the pager's last-page answer into the
 * load-more footer.
 */
package com.quavivik.hsview.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

import com.quavivik.common.util.Logger;
import com.quavivik.common.util.ToastUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsutils.CollectionUtils;
import com.quavivik.hsutils.PageHelper;
import com.quavivik.hsview.R;
import com.quavivik.hsview.swiperefresh.model.ISubListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description :分页拉动刷新视图块
 *
 * </p>
 */
public class PageExpandableListView<LevelItem extends ISubListModel<SubItem>, SubItem> extends SwipeRefreshExpandableListView {
    private static final String TAG = "PageListView";
    /**
     * Set by setAdapter; while it is null, getItems returns null and most item methods skip their
     * work.
     */
    protected BaseLevelAdapter<LevelItem, SubItem> mAdapter;

    private PageHelper mPager;

    public PageExpandableListView(Context context) {
        super(context);
        initPager();
    }

    public PageExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPager();
    }

    private void initPager() {
        mPager = new PageHelper();
    }

    public void setTotalCount(int totalCount) {
        mPager.setTotalCount(totalCount);
    }


    public void setLoadedCount(int loadedCount) {
        mPager.setLoadedCount(loadedCount);
    }


    public void setPageSize(int pageSize) {
        mPager.setPageSize(pageSize);
    }


    public int getPageSize() {
        return mPager.getPageSize();
    }


    public int getTotalCount() {
        return mPager.getTotalCount();
    }


    public int getLoadedCount() {
        return mPager.getLoadedCount();
    }


    public boolean isLastPage() {
        return mPager.isLastPage();
    }


    @Override
    public void setAdapter(BaseLevelAdapter adapter) {
        // The base call hands the adapter to the ExpandableListView first; a null adapter then
        // fails the instanceof test and ends in the ClassCastException.
        super.setAdapter(adapter);
        if(adapter instanceof BaseLevelAdapter) {
            mAdapter = adapter;
            if(mAdapter.getLevelItems() == null) {
                // A non-null list is needed because the item methods add to and clear getItems()
                // without null checks.
                mAdapter.setLevelItems(new ArrayList<>());
            }
        } else {
            throw new ClassCastException("adapter is not instance of BaseListAdapter");
        }
    }

    public List<LevelItem> getItems() {
        return mAdapter != null ? mAdapter.getLevelItems() : null;
    }

    public void refreshList() {
        mAdapter.notifyDataSetChanged();
        expandAllGroups();
    }


    public void setItems(List<LevelItem> list, int totalCount) {
        Logger.debug(TAG, "totalCount = " + totalCount + " list.size = " + (list != null ? list.size() : 0));
        // A null or empty list returns before anything changes, so the old items and counts stay;
        // this method cannot clear the list.
        if(CollectionUtils.isEmpty(list)) {
            return;
        }

        if(mAdapter != null) {
            List<LevelItem> items = getItems();
            // When the caller passes the adapter's own list, clearing it first would also empty
            // the source, so the copy is skipped.
            if(items != list) {
                items.clear();
                items.addAll(list);
            }

            mPager.setTotalCount(totalCount);

            int itemCount = items.size();
            // The pager's loaded count receives the item count.
            setLoadedCount(itemCount);

            mAdapter.setLevelItems(items);
            refreshList();

            // setLoadMoreEnabled runs after this, so its choice decides whether the footer button
            // shows. E.g. page size 20 with total 15 turns load-more off and hides the button.
            setHasMore(!isLastPage());

            setLoadMoreEnabled(getPageSize() < getTotalCount());
        }
    }


    public void appendItems(List<LevelItem> list) {

        // With nothing to add, the footer shows the completed state; the second argument true
        // reports the load as successful.
        if(mAdapter == null || list == null || list.isEmpty()) {
            finishLoadMore(false, true);
        } else {

            if(mPager.isLastPage()) {
                ToastUtils.show(AppEnvironment.getInstance().getContext(), R.string.no_more_data);
                finishLoadMore(false, true);
            } else {
                List<LevelItem> items = getItems();
                items.addAll(list);
                refreshList();
                // The count grows after the items are added, so the last-page test below sees the
                // new loaded total.
                mPager.addLoadedCount(list.size());
                finishLoadMore(!mPager.isLastPage(), true);
            }


        }
    }


    public void addItem(LevelItem item) {
        if(mAdapter == null) {
            return;
        }


        if(item != null) {
            // Unlike insertItem, this counts the new item as loaded.
            mPager.addLoadedCount(1);
            getItems().add(item);
            refreshList();
        }
    }


    public void insertItem(int index, LevelItem item) {
        if(mAdapter == null) {
            return;
        }

        if(item != null) {
            getItems().add(index, item);
            refreshList();
        }
    }


    public void removeLastItem() {
        if(mAdapter == null) {
            return;
        }
        // The list must not be empty: index size()-1 is then -1 and List.remove throws.
        getItems().remove(getItems().size() - 1);
        setLoadedCount(getLoadedCount() - 1);
        refreshList();
    }


    public void expandAllGroups() {
        if(mAdapter == null) {
            return;
        }
        List<LevelItem> items = getItems();
        int count = items.size();
        // Makes one expandGroup call per level item, from 0 to size()-1, so every group is open
        // after each refreshList.
        for(int i = 0; i < count; i++) {
            ((ExpandableListView)getListView()).expandGroup(i);
        }
    }


    /**
     * One item more on the server (a reply just posted and added): the total grows by one.
     */
    public void incrementTotalCount() {
        // E.g. 40 becomes 41; the footer reflects the change only after refreshFooter or another
        // call that reads the pager.
        mPager.setTotalCount(mPager.getTotalCount() + 1);
    }

    /**
     * The load-more footer follows the pager: it offers more until the last page is loaded.
     */
    public void refreshFooter() {
        setHasMore(!isLastPage());
    }




}
