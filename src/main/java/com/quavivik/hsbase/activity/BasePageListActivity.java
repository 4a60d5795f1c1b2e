/*
 * Abstract paged list screen. After super.onCreate it inflates a fixed layout, finds the request
 * view and the swipe-refresh list, creates an empty item list, binds the subclass's adapter over
 * it, and requests the first page. Pulling from the start reloads from page 0, and pulling from
 * the end loads the next page the list view reports. Subclasses do the fetch in the three-argument
 * loadingData. onCreate goes through PermissionManager's around advice before onCreateBody runs.
 */
package com.quavivik.hsbase.activity;

import android.content.Context;
import android.os.Bundle;
import com.quavivik.aop.permission.PermissionManager;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavivik.framework.adapter.BaseListAdapter;
import com.quavivik.hsbase.R;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView.LoadDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加分页功能的通用类
 */
public abstract class BasePageListActivity<Item> extends HSBaseActivity implements AdapterView.OnItemClickListener, SwipeRefreshAdapterViewBase.PullRefreshListener {
    protected DataRequestView mDataRequestView;
    protected SwipeRefreshPageListView mRefreshListView;
    /**
     * Created empty in initView, and this same instance is passed to getAdapter.
     */
    protected List<Item> mList;
    protected BaseListAdapter<Item> mAdapter;
    protected ListView mListView;

    /**
     * Filled once by the static initializer so the join point built in onCreate has its static
     * part.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("BasePageListActivity.java", BasePageListActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.quavivik.hsbase.activity.BasePageListActivity", "android.os.Bundle",
                        "savedInstanceState", "", "void"), 29);
    }

    static final void onCreate_aroundBody0(BasePageListActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.onCreateBody(savedInstanceState);
    }

    // onCreate的执行交由权限切面处理
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any throwable from the aspect call is rethrown as is, through the unchecked rethrow
        // helper.
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            PermissionManager.aspectOf().aroundOnCreate(
                    new BasePageListActivityOnCreateClosure(new Object[]{this, savedInstanceState, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw BasePageListActivity.<RuntimeException>rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> T rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private void onCreateBody(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.page_list_layout);

        // initView must run first because initListView and loadingData both dereference
        // mRefreshListView.
        initView();
        initListView();
        // The first page is requested before the click and pull listeners are attached.
        loadingData(LoadDataType.INIT);
        mRefreshListView.setItemClickListener(this);
        mRefreshListView.setPullRefreshListener(this);
    }

    /**
     * Overridable hook that runs after the adapter is bound; overrides that drop this line leave
     * mListView null.
     */
    protected void initListView() {
        mListView = mRefreshListView.getListView();
    }

    /**
     * The pulls map LOAD_MORE from the end and REFRESH from the start onto this method.
     */
    protected void loadingData(LoadDataType loadDataType) {
        // A refresh always requests page 0. Other load types take the page from getNextPage()
        // and the page size from getPageSize().
        int curPage = (loadDataType == LoadDataType.REFRESH ? 0 : mRefreshListView.getNextPage());
        int pageSize = mRefreshListView.getPageSize();
        loadingData(loadDataType, curPage, pageSize);
    }

    /**
     * Receives the load type so an implementation can tell a reload from an append, plus the page
     * and size computed by the one-argument overload.
     */
    protected abstract void loadingData(LoadDataType loadDataType, int curPage, int pageSize);

    /**
     * Called once during onCreate with the activity and the empty mList; the result is bound to
     * the refresh list view.
     */
    protected abstract BaseListAdapter<Item> getAdapter(Context context, List<Item> list);

    @Override
    public void onPullEndToRefresh(SwipeRefreshAdapterViewBase refreshView) {
        loadingData(LoadDataType.LOAD_MORE);
    }

    @Override
    public void onPullStartToRefresh(SwipeRefreshAdapterViewBase refreshView) {
        loadingData(LoadDataType.REFRESH);
    }

    private void initView() {
        mDataRequestView = (DataRequestView) findViewById(R.id.page_data_request_view);
        mRefreshListView = (SwipeRefreshPageListView) findViewById(R.id.page_list_view);
        mList = new ArrayList<>();
        mAdapter = getAdapter(this, mList);
        mRefreshListView.bindAdapter(mAdapter);
    }
}
