/*
 * Paged list fragment. onCreateView inflates a SwipeRefreshPageListView and a DataRequestView,
 * creates the adapter over a list the fragment owns, and routes refresh, load-more, item click and
 * loading-view click to this fragment. Every load goes through loadData, which picks the page
 * number and passes it with the page size to the subclass's requestData. Pull-to-refresh asks for
 * page 0, while the initial load, load-more and a tap on the loading view ask the list view for
 * its next page.
 */
package com.quavivik.league.base.fragment;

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
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.league.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <P>
 * 继承分页的fragment
 * </P>
 */
public abstract class PageListFragment<Item> extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener,
        OnLoadingViewClickListener,
        SwipeRefreshAdapterViewBase.LoadMoreListener {

    protected DataRequestView dataRequestView;

    protected SwipeRefreshPageListView pageListView;

    protected ListView listView;

    /**
     * 分页数据所承载的items
     */
    protected List<Item> items;

    protected BaseListAdapter<Item> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_list_layout, null, false);
        // initViews must run first, because bindListView and the listener calls below need
        // pageListView.
        initViews(view);
        bindListView();
        pageListView.setItemClickListener((AdapterView.OnItemClickListener) this);
        pageListView.setOnRefreshListener(this);
        pageListView.setLoadMoreListener((SwipeRefreshAdapterViewBase.LoadMoreListener) this);
        dataRequestView.setOnLoadingViewClickListener(this);
        return view;
    }

    /**
     * 获取到列表中的listView，开放给子类进行addHeaderView的操作
     */
    protected void bindListView() {
        listView = pageListView.getListView();
    }

    private void initViews(View view) {
        dataRequestView = (DataRequestView) view.findViewById(R.id.page_data_request_view);
        pageListView = (SwipeRefreshPageListView) view.findViewById(R.id.page_list_view);
        // The list is created before the adapter and passed to createAdapter. loadContent checks
        // it to decide whether a first load is needed.
        items = new ArrayList<>();
        adapter = createAdapter(getActivity(), items);
        pageListView.bindAdapter(adapter);
    }

    @Override
    protected void loadContent() {
        // Loads only while the list is empty, so repeated loadContent calls from BaseFragment do
        // not reload. Once a first page has put rows in items, becoming visible again does
        // nothing.
        if (items == null || items.size() <= 0) {
            loadData(SwipeRefreshPageListView.LoadDataType.INIT);
        }
    }

    protected void loadData(SwipeRefreshPageListView.LoadDataType loadDataType) {
        int page = 0;
        // Refresh restarts at page 0, while INIT and LOAD_MORE both take the list view's next
        // page.
        if(loadDataType == SwipeRefreshPageListView.LoadDataType.REFRESH) {
            page = 0;
        } else {
            page = pageListView.getNextPage();
        }
        requestData(loadDataType, page, pageListView.getPageSize());
    }

    @Override
    public void onRefresh() {
        loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
    }

    @Override
    public void onLoadMore() {
        loadData(SwipeRefreshPageListView.LoadDataType.LOAD_MORE);
    }

    protected abstract BaseListAdapter<Item> createAdapter(Context context, List<Item> items);

    /**
     * 请求分页数据
     * @param loadDataType 首次加载，下拉刷新，加载更多
     * @param page 页码
     * @param count 每页数量
     */
    protected abstract void requestData(SwipeRefreshPageListView.LoadDataType loadDataType, int page, int count);

    @Override
    public void onLoadingViewClicked(LoadingStatus loadingStatus) {
        // A tap on the loading view retries as an initial load, which uses the next page rather
        // than page 0.
        loadData(SwipeRefreshPageListView.LoadDataType.INIT);
    }
}
