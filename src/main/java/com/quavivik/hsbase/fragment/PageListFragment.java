/*
 * Abstract fragment that shows a paged, swipe-refreshable list with a status view. onCreateView
 * inflates the layout, creates the adapter over the fragment-owned mItems list, and registers this
 * fragment as the item-click, refresh, load-more and status-view-click listener. Every path ends
 * in loadData, which works out the page and page size and passes them to requestData, the subclass
 * hook that issues the request. lazyLoad starts an INIT load only when mItems is null or empty, so
 * returning to a filled page does not reload it.
 */
package com.quavivik.hsbase.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.hsbase.R;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView.LoadDataType;

import java.util.ArrayList;
import java.util.List;

public abstract class PageListFragment<Item> extends HSBaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, OnLoadingViewClickListener, SwipeRefreshAdapterViewBase.LoadMoreListener
{
    protected SwipeRefreshPageListView mRefreshListView;
    protected DataRequestView mStatusView;

    protected ListView mListView;
    protected BaseListAdapter<Item> mAdapter;
    protected List<Item> mItems;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.page_list_layout, null, false);
        initViews(view);

        // bindListView needs mRefreshListView, which initViews has just set.
        bindListView();

        mRefreshListView.setItemClickListener(this);
        mRefreshListView.setOnRefreshListener(this);
        mRefreshListView.setLoadMoreListener(this);
        mStatusView.setOnLoadingViewClickListener(this);
        return view;
    }

    protected void bindListView()
    {
        mListView = mRefreshListView.getListView();
    }

    private void initViews(View view)
    {
        mStatusView = (DataRequestView) view.findViewById(R.id.page_data_request_view);
        mRefreshListView = (SwipeRefreshPageListView) view.findViewById(R.id.page_list_view);

        // mItems is created before createAdapter, so the adapter receives the same list instance
        // that lazyLoad later checks.
        mItems = new ArrayList<>();
        mAdapter = createAdapter(getActivity(), mItems);
        mRefreshListView.bindAdapter(mAdapter);
    }

    @Override
    protected void lazyLoad()
    {
        if (mItems == null || mItems.size() <= 0)
        {
            loadData(SwipeRefreshPageListView.LoadDataType.INIT);
        }
    }

    protected void loadData(LoadDataType type)
    {
        // REFRESH always asks for page 0, while other types take the page from getNextPage().
        // The page size comes from getPageSize().
        int page = type == SwipeRefreshPageListView.LoadDataType.REFRESH ? 0 : mRefreshListView.getNextPage();
        int pageSize = mRefreshListView.getPageSize();
        // For example, LOAD_MORE with getNextPage() at 3 and a page size of 20 calls
        // requestData(LOAD_MORE, 3, 20), while REFRESH would pass page 0.
        requestData(type, page, pageSize);
    }


    @Override
    public void onRefresh()
    {
        loadData(LoadDataType.REFRESH);
    }

    @Override
    public void onLoadMore()
    {
        loadData(LoadDataType.LOAD_MORE);
    }

    /**
     * Any click on the status view restarts with an INIT load, whatever status it is showing.
     */
    @Override
    public void onLoadingViewClicked(LoadingStatus status)
    {
        loadData(SwipeRefreshPageListView.LoadDataType.INIT);
    }


    protected abstract BaseListAdapter<Item> createAdapter(Context context, List<Item> items);

    /**
     * Implementations issue the actual request, using the page and pageSize that loadData worked
     * out.
     */
    protected abstract void requestData(LoadDataType type, int page, int pageSize);


}
