/*
 * Shows a filterable, paged list of tasks for one language. onViewCreated builds the views, then
 * loadFilters fetches the filter labels: the group keyed "sort" goes to the sort bar and all other
 * groups to the filter view, after which loadData requests a page. loadData sends the selected
 * filter ids and the chosen sort item as request parameters. Filter and sort choices, retries from
 * the status view and pull gestures all go through loadData with INIT, REFRESH or LOAD_MORE.
 * Subscription and rating events from shared managers patch matching tasks in place; the listeners
 * are added in onViewCreated and removed in onDestroyView.
 */
package com.quavivik.hstask.store;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.quavivik.common.util.StringUtils;
import com.quavivik.hsbase.fragment.HSBaseFragment;
import com.quavivik.hsinterface.http.HSAPICallback;
import com.quavivik.hsinterface.storage.PreferenceStore;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.hsrating.RatingChangeListener;
import com.quavivik.hsrating.RatingChangeManager;
import com.quavivik.hsrating.model.Rating;
import com.quavivik.hstask.R;
import com.quavivik.hstask.api.TaskApi;
import com.quavivik.hstask.api.model.Task;
import com.quavivik.hstask.api.model.TaskListResult;
import com.quavivik.hstask.helper.TaskIntentHelper;
import com.quavivik.hstask.lang.LanguageManager;
import com.quavivik.hstask.service.Subscriber;
import com.quavivik.hstask.service.SubscribeListener;
import com.quavivik.hstask.store.model.FilterResult;
import com.quavivik.hsutils.CollectionUtils;
import com.quavivik.hsutils.DensityUtils;
import com.quavivik.hsview.filter.FilterSortView;
import com.quavivik.hsview.filter.FilterView;
import com.quavivik.hsview.filter.OnFilterSelectListener;
import com.quavivik.hsview.filter.model.FilterData;
import com.quavivik.hsview.filter.model.FilterItem;
import com.quavivik.hsview.loading.DataRequestView;
import com.quavivik.hsview.loading.LoadingStatus;
import com.quavivik.hsview.loading.OnLoadingViewClickListener;
import com.quavivik.hsview.secondmenu.SecondaryMenuData;
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase;
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskStoreFragment extends HSBaseFragment
        implements AdapterView.OnItemClickListener, RatingChangeListener, SubscribeListener,
        SecondMenuChangeListener, FilterSortView.OnSortItemSelectedListener,
        OnFilterSelectListener, OnLoadingViewClickListener, SwipeRefreshAdapterViewBase.PullRefreshListener {

    /**
     * The same list instance is handed to the adapter; the subscription and rating handlers edit
     * its items and then notify the adapter.
     */
    private List<Task> tasks;
    private TaskStoreAdapter taskAdapter;
    private SwipeRefreshPageListView taskListView;
    private DataRequestView dataRequestView;
    private FilterView filterView;
    private FilterSortView filterSortView;
    /**
     * Null until the first filter response; while it is empty, a retry refetches the filters and a
     * filter failure shows the error screen.
     */
    private List<FilterData> filterDataList;

    /**
     * The chosen sort item, or null; its key and id are put into the request parameters after the
     * filter view's selections.
     */
    private FilterItem selectedFilterItem;
    private View cardSplashView;

    /**
     * When empty, it is filled from the current language at load time; loadData also compares
     * against it to drop responses for a different language.
     */
    private String languageName;
    /**
     * Filter ids passed to the filter view so it can preselect them.
     */
    private String firstFilterId;
    private String secondFilterId;
    private String thirdFilterId;
    /**
     * Id of the sort item to preselect; null or no match leaves the first sort item at position 0.
     */
    private String defaultItemId;

    /**
     * Writes the values straight into fields; a null or empty language is resolved later by
     * loadFilters or loadData.
     */
    public static TaskStoreFragment newInstance(final String languageName, final String firstFilterId, final String secondFilterId,
                                   final String thirdFilterId, final String defaultItemId) {
        TaskStoreFragment fragment = new TaskStoreFragment();
        fragment.languageName = languageName;
        fragment.firstFilterId = firstFilterId;
        fragment.secondFilterId = secondFilterId;
        fragment.thirdFilterId = thirdFilterId;
        fragment.defaultItemId = defaultItemId;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task_store,container,false);
    }

    /**
     * Left empty because loading starts from onViewCreated.
     */
    @Override
    protected void lazyLoad(){}

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must exist first, since loadFilters at once uses the status view and later the
        // filter views.
        initViews(view);
        loadFilters();
        Subscriber.getInstance().addListener(this);
        RatingChangeManager.INSTANCE.addListener(this);
    }

    /**
     * Fetches filter labels for the language, then sets up the filter and sort bars and loads
     * tasks.
     */
    private void loadFilters() {
        if (TextUtils.isEmpty(languageName)) {
            languageName = LanguageManager.getInstance().getCurrentLanguage().getName();
        }
        // Shows the full loading screen until tasks or an error replace it.
        dataRequestView.showStatus(LoadingStatus.STATUS_LOADING);
        TaskApi.Companion.getFilterLabels(languageName, new HSAPICallback<FilterResult>() {
            @Override
            public void onRequestStart() {
                super.onRequestStart();
            }

            @Override
            public void onRequestSuccessFromCache(FilterResult filterResult, int httpCode, boolean isFromCache) {
                super.onRequestSuccessFromCache(filterResult, httpCode, isFromCache);
                // Skips all view work when the activity is gone or finishing by the time the
                // response arrives.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    filterDataList = filterResult.getData();
                    // A null payload counts as empty: the filter view gets an empty list and there
                    // is no sort group.
                    if (filterDataList == null) {
                        filterDataList = new ArrayList<>();
                    }
                    FilterData sortList = null;
                    List<FilterData> xList = new ArrayList<>();
                    // Null groups are skipped; if several groups have the key "sort", the last one
                    // wins.
                    for (FilterData item : filterDataList) {
                        if (item != null) {
                            if ("sort".equals(item.getKey())) {
                                sortList = item;
                            } else {
                                xList.add(item);
                            }
                        }
                    }
                    filterView.setFilterDataWithTags(xList, firstFilterId, secondFilterId, thirdFilterId, TaskStoreFragment.this);
                    // This listener only records analytics; reloading is done through this
                    // fragment, which was passed as the selection listener on the line above.
                    filterView.setOnFilterChangeListener(new OnFilterSelectListener() {
                        @Override
                        public void onFilterSelected(FilterItem firstFilterItem, FilterItem secondFilterItem) {
                            trackFilterClick(firstFilterItem);
                        }
                    });
                    filterView.setVisibility(View.VISIBLE);
                    // Finds the sort item whose id equals defaultItemId, e.g. ids [hot, new, top]
                    // with default "new" give pos 1 and make that item the selected sort; no match
                    // keeps pos 0 and leaves selectedFilterItem as it was.
                    int pos = 0;
                    if (sortList != null && !CollectionUtils.isEmpty(sortList.getList())) {
                        for (int i = 0; i < sortList.getList().size(); i++) {
                            FilterItem item = sortList.getList().get(i);
                            if (item != null && item.getId() != null && item.getId().equals(defaultItemId)) {
                                pos = i;
                                selectedFilterItem = item;
                                break;
                            }
                        }
                    }
                    // The position is set before initData so the sort bar starts on the chosen
                    // item.
                    filterSortView.setMPos(pos);
                    filterSortView.initData(sortList, TaskStoreFragment.this);
                    // A cached result loads with INIT (loading screen, scroll to top). A network
                    // response loads with REFRESH, which keeps the current rows visible.
                    if (isFromCache) {
                        loadData(SwipeRefreshPageListView.LoadDataType.INIT);
                    } else {
                        loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
                    }
                }
            }

            @Override
            public boolean onRequestFail(FilterResult filterResult, int httpCode) {
                // The error screen appears only when no filters have been loaded yet; if an
                // earlier response filled them, the failure leaves the screen as it is.
                if (CollectionUtils.isEmpty(filterDataList)) {
                    filterView.setVisibility(View.VISIBLE);
                    dataRequestView.showStatus(LoadingStatus.STATUS_ERROR);
                }
                return super.onRequestFail(filterResult, httpCode);
            }
        });
    }

    @Override
    public void onSecondMenuChanged(SecondaryMenuData.SecondaryMenuItem oldItem, SecondaryMenuData.SecondaryMenuItem newItem) {
        // Both menu items are ignored; any change reloads the list from the first page.
        loadData(SwipeRefreshPageListView.LoadDataType.INIT);
    }

    private void initViews(View view) {
        initListView(view);
        filterView = view.findViewById(R.id.filter_view);
        filterSortView = view.findViewById(R.id.filter_sort_view);
        cardSplashView = view.findViewById(R.id.view_card_splash);
        dataRequestView = view.findViewById(R.id.card_store_data_request_view);
        dataRequestView.setOnLoadingViewClickListener(this);
        // The bottom back button finishes the hosting activity.
        view.findViewById(R.id.bottom_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * 每日一句引导只显示一次
     */
    private void showDailySentenceHint() {
        // The shown flag is kept under this preference key; the overlay stays visible until either
        // the overlay itself or its submit button is tapped, and both set the flag and hide it.
        boolean hasHint = PreferenceStore.INSTANCE.getBoolean("home_cards_icon_has_showed_daily_sentence_hint", false, true);
        if (!hasHint) {
            cardSplashView.setVisibility(View.VISIBLE);
            cardSplashView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceStore.INSTANCE.putBoolean("home_cards_icon_has_showed_daily_sentence_hint", true, true);
                    cardSplashView.setVisibility(View.GONE);
                }
            });
            cardSplashView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PreferenceStore.INSTANCE.putBoolean("home_cards_icon_has_showed_daily_sentence_hint", true, true);
                    cardSplashView.setVisibility(View.GONE);
                }
            });
    }

    }

    /**
     * Sets up the paging list view with a 1dp divider, a transparent selector, this fragment as
     * pull and item-click listener, and an adapter over the shared tasks list.
     */
    private void initListView(View view) {
        taskListView = view.findViewById(R.id.card_store_listview);
        taskListView.setDivider(getResources().getDrawable(R.drawable.listview_divider_line_16dp));
        taskListView.setDividerHeight(DensityUtils.dpToPx(getActivity(), 1.0f));
        taskListView.getListView().setSelector(getResources().getDrawable(R.drawable.transparent));
        taskListView.setPullRefreshListener((SwipeRefreshAdapterViewBase.PullRefreshListener) this);
        taskListView.getListView().setOnItemClickListener(this);
        // Load-more starts off; setData turns it on once a full page has arrived.
        taskListView.setLoadMoreEnabled(false);

        // The list starts empty; the adapter reads this list, so it is never replaced with a new
        // instance.
        tasks = new ArrayList<>();
        taskAdapter = new TaskStoreAdapter(getActivity(), tasks);
        taskListView.bindAdapter(taskAdapter);
    }

    private void refresh() {
        loadData(SwipeRefreshPageListView.LoadDataType.REFRESH);
    }

    private void loadMore() {
        loadData(SwipeRefreshPageListView.LoadDataType.LOAD_MORE);
    }

    /**
     * Builds the request parameters from every filter the filter view reports as selected, then
     * adds the sort item; since it is a map, the sort item overrides any filter with the same key.
     * INIT and REFRESH request page 0 and LOAD_MORE asks the list view for its next page, always
     * with 20 tasks per page.
     */
    public void loadData(final SwipeRefreshPageListView.LoadDataType loadDataType) {
        Map<String, String> params = new HashMap<>();
        for(FilterItem item:filterView.getSelectedItems()) {
            params.put(item.getKey(), item.getId());
        }
        if (selectedFilterItem != null) {
            params.put(selectedFilterItem.getKey(), selectedFilterItem.getId());
        }
        int pageNum = 0;
        if (loadDataType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
            pageNum = taskListView.getNextPage();
        }
        if (TextUtils.isEmpty(languageName)) {
            languageName = LanguageManager.getInstance().getCurrentLanguage().getName();
        }
        // Only INIT swaps in the full loading screen; REFRESH and LOAD_MORE rely on the list's own
        // indicators.
        if (loadDataType == SwipeRefreshPageListView.LoadDataType.INIT) {
            dataRequestView.showStatus(LoadingStatus.STATUS_LOADING);
        }
        // Captures the language at request time so a response is applied only while the fragment's
        // language still matches it.
        final String requestLanguage = languageName;
        TaskApi.Companion.getFilteredTasks(pageNum, 20, languageName, params, new HSAPICallback<TaskListResult>() {
            @Override
            public void onRequestStart() {
                super.onRequestStart();
            }

            @Override
            public void onRequestSuccessFromCache(TaskListResult taskListResult, int httpCode, boolean isFromCache) {
                super.onRequestSuccessFromCache(taskListResult, httpCode, isFromCache);
                // Skips all view work when the activity is gone or finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (StringUtils.equals(requestLanguage, languageName)) {
                    // This local list shadows the field; the list view receives the page data.
                    List<Task> tasks = taskListResult.getDatas();
                    // LOAD_MORE appends whatever came back, while INIT or REFRESH with no tasks
                    // switches to the no-data screen.
                    if (loadDataType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
                        taskListView.appendData(tasks);
                    } else { //init / refresh
                        if (tasks != null && tasks.size() > 0) {
                            taskListView.setData(tasks, taskListResult.getTotalCount());
                            taskListView.setRefreshing(false);
                            dataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS);
                        } else {
                            dataRequestView.showStatus(LoadingStatus.STATUS_NO_DATA);
                        }
                    }
                    if (loadDataType == SwipeRefreshPageListView.LoadDataType.INIT) {
                        // Posted so the jump to the first row runs after the list has taken in the
                        // new data.
                        taskListView.getListView().post(new Runnable() {
                            @Override
                            public void run() {
                                taskListView.getListView().setSelection(0);
                            }
                        });
                    }
                    // Notifies the adapter after any accepted response, including an empty one.
                    refreshAdapter();
                }
            }

            @Override
            public boolean onRequestFail(TaskListResult result, int httpCode) {
                super.onRequestFail(result, httpCode);
                // INIT swaps in the error screen. LOAD_MORE and REFRESH stop their progress
                // indicator; REFRESH reports whether rows are still present and shows the error
                // screen when none are.
                if (loadDataType == SwipeRefreshPageListView.LoadDataType.INIT) {
                    dataRequestView.showStatus(LoadingStatus.STATUS_ERROR);
                } else if (loadDataType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) {
                    taskListView.finishLoadMore(true, false);
                } else if (loadDataType == SwipeRefreshPageListView.LoadDataType.REFRESH) {
                    // The first argument is true when rows are still present, e.g. 20 rows already
                    // loaded gives true and the list stays in view.
                    taskListView.finishRefresh(!taskListView.getItems().isEmpty(), false);
                    if (taskListView.getItems().isEmpty()) {
                        dataRequestView.showStatus(LoadingStatus.STATUS_ERROR);
                    }
                }
                return true;
            }
        });
    }

    private void refreshAdapter() {
        taskAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPullStartToRefresh(SwipeRefreshAdapterViewBase swipeRefreshAdapterViewBase) {
        refresh();
    }

    @Override
    public void onPullEndToRefresh(SwipeRefreshAdapterViewBase swipeRefreshAdapterViewBase) {
        loadMore();
    }

    @Override
    public void onLoadingViewClicked(LoadingStatus loadingStatus) {
        // A retry refetches filters only when none are held; the task list is reloaded in any
        // case, and a successful filter reload then starts another load of its own.
        if (CollectionUtils.isEmpty(filterDataList)) {
            loadFilters();
        }
        loadData(SwipeRefreshPageListView.LoadDataType.INIT);
    }

    @Override
    public void onSortItemSelected(@NotNull FilterItem sortItem) {
        // Stored before loading so the new sort id goes into the request parameters.
        selectedFilterItem = sortItem;
        loadData(SwipeRefreshPageListView.LoadDataType.INIT);
        trackFilterSelection(sortItem, null);
    }

    @Override
    public void onFilterSelected(FilterItem firstFilterItem, FilterItem secondFilterItem) {
        // The filter view holds the new selection, which loadData reads back.
        loadData(SwipeRefreshPageListView.LoadDataType.INIT);
        trackFilterSelection(firstFilterItem, secondFilterItem);
    }

    private void trackFilterClick(FilterItem firstFilterItem) {
        // The event name is "centre_" + key + "_1", e.g. key "level" gives "centre_level_1", with
        // the item title as the result.
        String key = firstFilterItem.getKey();
        String result = firstFilterItem.getTitle();
        EventTracker.getInstance().start(getContext(), "centre_" + key + "_1").addParam("result", result).commitEvent();
    }

    /**
     * With a second item the event is "centre_<key>_2" from that item; otherwise it is
     * "centre_<key>" from the first, which is how sort choices, passing null, are logged.
     */
    private void trackFilterSelection(FilterItem firstFilterItem, FilterItem secondFilterItem) {
        final String key;
        final String result;
        String suffix = "";
        if (secondFilterItem != null) {
            key = secondFilterItem.getKey();
            result = secondFilterItem.getTitle();
            suffix = "_2";
        } else {
            key = firstFilterItem.getKey();
            result = firstFilterItem.getTitle();
        }
        EventTracker.getInstance().start(getContext(), "centre_" + key + suffix).addParam("result", result).commitEvent();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is used directly as an index into tasks, both for the analytics
        // event and for opening the task.
        EventTracker.getInstance().start(getActivity(), "centre_task")
                .addParam("taskid", tasks.get(position).getID())
                .commitEvent();
        TaskIntentHelper.INSTANCE.startTask(getActivity(), tasks.get(position));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes both listeners added in onViewCreated so events stop reaching a fragment with no
        // view.
        Subscriber.getInstance().removeListener(this);
        RatingChangeManager.INSTANCE.removeListener(this);
    }

    @Override
    public void onSubscribe(Task task, boolean fromServer) {
        if (fromServer && tasks != null && task != null) {
            for (Task task1 : tasks) {
                if (task1.getID().equals(task.getID())) {
                    task1.setSubscribed(true);
                    task1.setSubscribeCount(task1.getSubscribeCount() + 1);
                    taskAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onUnsubscribe(Task task, boolean fromServer) {
        if (fromServer && tasks != null && task != null) {
            for (Task task1 : tasks) {
                if (task1.getID().equals(task.getID())) {
                    task1.setSubscribed(false);
                    task1.setSubscribeCount(task1.getSubscribeCount() - 1);
                    taskAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * New ratings are handled in onRatingChanged; nothing happens here.
     */
    @Override
    public void onCreateRating(@NotNull String taskId, @org.jetbrains.annotations.Nullable Rating rating) {
    }

    /**
     * Updates the matching task's rating totals and recomputes the average as starCount over
     * max(1, ratingTimes). A new rating adds one rating and its score, e.g. 4 ratings totalling 16
     * plus a 5 give 5 ratings, total 21, average 4.2. A changed rating adds score to the total
     * without changing the count, e.g. 21 plus 1 over 5 gives 4.4; a score of 0 returns with no
     * update. max(1, ...) keeps the division away from zero when no ratings are counted.
     */
    @Override
    public void onRatingChanged(@NotNull String taskId, float score, boolean isNew) {
        if (tasks != null) {
            for (Task task : tasks) {
                if (task.getID().equals(taskId)) {
                    if (isNew) {
                        task.setRatingTimes(task.getRatingTimes() + 1);
                        task.setStarCount(task.getStarCount() + score);
                        task.setStar(task.getStarCount() / Math.max(1, task.getRatingTimes()));
                    } else {
                        if (score == 0) {
                            return;
                        }
                        task.setStarCount(task.getStarCount() + score);
                        task.setStar(task.getStarCount() / Math.max(1, task.getRatingTimes()));
                    }
                    taskAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
