/*
 * Shows the signed-in user's task list as the home screen: a pull-to-refresh list with a user
 * header, an audio row, login and bind-phone hints and an empty-state view on top, and add-card,
 * spacer and tree footers below. Task data comes from TaskApi.getMyTasks through a
 * SwipeListRequest bound to the list view. Each response hides the loading view, recomputes which
 * hints and footers show, and loads per-task update times for the adapter. Account, subscription,
 * sub-task, drawer and check-in callbacks change the shared task list in place and then notify the
 * adapter. Listeners and the broadcast receiver are added in onCreate and removed in onDestroy;
 * the event bus is registered per view, and a static flag lets other code ask for a refresh on the
 * next resume.
 */
package com.quavivik.normandy.app.home

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.quavivik.account.app.BindPhoneActivity
import com.quavivik.browser.BrowserManager
import com.quavivik.common.concurrent.TaskExecutor
import com.quavivik.common.util.Logger
import com.quavivik.common.util.TimeUtils
import com.quavivik.hsbase.api.request.SwipeListRequest
import com.quavivik.hsbase.fragment.HSBaseFragment
import com.quavivik.hsibusiness.account.AccountListener
import com.quavivik.hsibusiness.account.AccountManager
import com.quavivik.hsibusiness.account.UserInfo
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer
import com.quavivik.hsibusiness.appconfig.AppConfigKey
import com.quavivik.hsibusiness.task.TaskEvents
import com.quavivik.hsibusiness.task.TaskHammer
import com.quavivik.hsinterface.eventbus.HSEventBusListener
import com.quavivik.hsinterface.eventbus.HSEventBusHammer
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.storage.PreferenceStore
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hstask.api.TaskApi
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskListResult
import com.quavivik.hstask.helper.TaskIntentHelper
import com.quavivik.hstask.helper.TaskUpdateTimeHelper
import com.quavivik.hstask.lang.LanguageModel
import com.quavivik.hstask.service.SubTaskDispatcher
import com.quavivik.hstask.service.SubTaskListener
import com.quavivik.hstask.service.SubscribeListener
import com.quavivik.hstask.service.Subscriber
import com.quavivik.hsutils.CollectionUtils
import com.quavivik.hsutils.PageHelper
import com.quavivik.hsview.dialog.CommonListDialog
import com.quavivik.hsview.loading.DataRequestView
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.swiperefresh.DisableSwipeRefreshLayout
import com.quavivik.hsview.swiperefresh.SwipeRefreshAdapterViewBase
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView
import com.quavivik.normandy.R
import com.quavivik.normandy.app.guide.GuideActivity
import com.quavivik.normandy.app.main.ActionbarListenerHub
import com.quavivik.normandy.app.main.MainActionbarView
import com.quavivik.normandy.app.main.MainActivity
import com.quavivik.normandy.app.main.OnDrawerEventListener
import com.quavivik.normandy.app.main.PushConstants
import com.quavivik.normandy.app.me.ListenerRegistry
import com.quavivik.hsibusiness.checkIn.CheckInHammer
import com.quavivik.hsibusiness.checkIn.CommonCheckIn
import com.quavivik.normandy.app.me.checkin.CheckInCallback
import com.quavivik.normandy.app.me.checkin.CheckInController
import com.quavivik.normandy.app.message.MessageCountManager
import com.quavivik.normandy.constants.IntentKeys

/**
 * Hosts itself as the listener for most of its collaborators, so every callback below runs against
 * the views built in onViewCreated and the shared mList.
 */
class HomeFragment : HSBaseFragment(), View.OnClickListener, AccountListener, HSEventBusListener,
        SubTaskListener, SubscribeListener, SwipeRefreshAdapterViewBase.PullRefreshListener,
        OnDrawerEventListener, ListenerRegistry.Listener, CheckInCallback {
    private lateinit var mActionBarView: MainActionbarView
    private lateinit var mHomeHeaderView: HomeHeaderView
    private lateinit var mHomeAudioView: HomeAudioView
    private lateinit var mHomeAudioItemView: View
    private lateinit var mListView: SwipeRefreshPageListView<*>
    private lateinit var mLoginHint: View
    private lateinit var mLoginHintWrapper: View
    private lateinit var mLoginHintText: View
    private lateinit var mLoginHintDelete: View
    /**
     * Set once the user dismisses the login hint; from then on updateLoginBindVisibility keeps
     * that hint hidden for the life of this instance.
     */
    private var mCloseLogin = false
    private lateinit var mEmptyWrapperView: View
    private lateinit var mEmptyView: View
    private lateinit var mFooterTreeView: View
    private lateinit var mNoCardsWrapper: View
    private lateinit var mRootView: RelativeLayout
    private lateinit var mLoginBind: View
    private lateinit var mLoginBindWrapper: View
    private lateinit var mLoginBindText: TextView
    private lateinit var mLoginBindDelete: View
    /**
     * Set once the user dismisses the bind-phone hint, which stops updateLoginBindVisibility from
     * showing it again.
     */
    private var mCloseLoginBind = false
    private lateinit var mAddCards: View
    private lateinit var mAddCardsWrap: View
    private lateinit var mReceiver: MyBroadcastReceiver
    private lateinit var mPageHelper: PageHelper
    private lateinit var mAdapter: HomeTaskAdapter
    private lateinit var mDataRequestView: DataRequestView

    /**
     * The same list instance is handed to HomeTaskAdapter, so every in-place change here
     * (subscribe, unsubscribe, top, sub-task progress, logout) must be followed by a notify for
     * the list view to match.
     */
    private val mList = ArrayList<Task>()
    private val mCurrentLang = LanguageModel.NULL
    /**
     * The date in yyyy-MM-dd form when the view was created; onResume compares it with today's
     * date to decide on a refresh.
     */
    private lateinit var mCurrentDay: String
    private lateinit var mHomeTipsController: HomePlaceholder

    /**
     * Makes the guide check run at most once per fragment instance, on the first network success.
     */
    private var mIsFirst = true

    //SwipeRefreshAdapterViewBase.PullRefreshListener
    override fun onPullStartToRefresh(swipeRefreshAdapterViewBase: SwipeRefreshAdapterViewBase<*>) {
        // A pull-down tracks the "main_refresh" event, refreshes the unread message count and
        // reloads the first page.
        EventTracker.INSTANCE.start(activity,"main_refresh").addParam("source","dropdown").commitEvent()
        MessageCountManager.getInstance().refreshUnreadCount()
        loadData(SwipeRefreshPageListView.LoadDataType.REFRESH)
    }

    //SwipeRefreshAdapterViewBase.PullRefreshListener
    override fun onPullEndToRefresh(swipeRefreshAdapterViewBase: SwipeRefreshAdapterViewBase<*>) {
        Logger.log(TAG, "onLoadMore ... ")
        // Load more continues from the list view's next page.
        loadData(SwipeRefreshPageListView.LoadDataType.LOAD_MORE)
    }

    /**
     * With an updated task, it replaces the first listed task with the same id; without one, that
     * task's complete count goes up by one (for example 2 becomes 3). With no matching id the list
     * is left as it was, but the adapter is still notified.
     */
    override fun onSubTaskComplete(task: Task?, taskID: String, subtaskID: String) {
        if (task != null) {
            // On an empty list the range 0..-1 is empty, so the loop does nothing.
            for (i in 0..mList.size - 1) {
                if (mList[i].id == taskID) {
                    mList[i] = task
                    break
                }
            }
        } else {
            for (i in 0..mList.size - 1) {
                if (mList[i].id == taskID) {
                    mList[i].complete = mList[i].complete + 1
                    break
                }
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onSubTaskReading(taskID: String, subtaskID: String) {

    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun lazyLoad() {

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * The order matters: findViews creates the header and footer views that setupListView
     * attaches, refreshHeader needs both, and loading starts only once the adapter is bound.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViews(view)
        setupListView()
        refreshHeader()
        loadInitialData()
        // The day's check-in (once a day, signed in); its outcome reloads the gold the header shows.
        CheckInHammer.checkIn()
        // Shows an award already flagged at view creation; an award that arrives later is shown by
        // onCheckInSuccess.
        if (CheckInController.isNeedShowAward) {
            CheckInController.showCheckInAwardToast(context)
        }
        mCurrentDay = TimeUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd")
        mHomeTipsController = HomePlaceholder()
        // Paired with the unregister in onDestroyView, so top events only arrive while a view
        // exists.
        HSEventBusHammer.register(TaskEvents.eventName(), this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once per instance, before any view exists, and removed in onDestroy.
        registerListeners()
        registerReceiver()
        // Clears any refresh mark left over from before this instance, since the flag lives in the
        // companion and is shared by all instances.
        isRefreshNeeded = false
    }

    override fun onResume() {
        super.onResume()
        // Before onViewCreated there is nothing to refresh.
        if (view != null) {
            val today = TimeUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd")
            // The flag is cleared before loading, so each markRefreshNeeded call causes a single
            // refresh.
            if (isRefreshNeeded) {
                isRefreshNeeded = false
                loadData(SwipeRefreshPageListView.LoadDataType.REFRESH)
            } else if (today != mCurrentDay) {
                loadData(SwipeRefreshPageListView.LoadDataType.REFRESH)
            }
            // These run on every resume, whether or not a reload was started.
            mAdapter.loadHistoryAsync()
            mHomeHeaderView.refreshUserInfo()
            mHomeHeaderView.refreshPlanView()
            MessageCountManager.getInstance().loadUnreadCount(false)
        }
    }

    /**
     * Each add here has a matching remove in onDestroy; changing one side without the other leaves
     * this fragment registered after it is gone.
     */
    private fun registerListeners() {
        AccountManager.INSTANCE.addListener(this)
        ListenerRegistry.getInstance().addListener(this)
        ActionbarListenerHub.getInstance().addListener(this)
        Subscriber.getInstance().addListener(this)
        SubTaskDispatcher.getInstance().addListener(this)
        CheckInController.addListener(this)
    }

    /**
     * Releases the header here because it belongs to the view, while the other listeners live
     * until onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        HSEventBusHammer.unregister(TaskEvents.eventName(), this)
        mHomeHeaderView.release()
    }

    /**
     * Header and footer layouts are inflated with the inner list view as the parent but not
     * attached, so they get list layout params and are added later in setupListView.
     */
    private fun findViews(view: View) {
        mRootView = view.findViewById<View>(R.id.home_root_view) as RelativeLayout
        mListView = view.findViewById<View>(R.id.listview) as SwipeRefreshPageListView<*>
        mActionBarView = view.findViewById<View>(R.id.home_action_bar) as MainActionbarView
        mActionBarView.setViewType(MainActionbarView.ViewType.HOME)
        mActionBarView.refreshAvatar()
        mHomeHeaderView = HomeHeaderView(activity)
        mFooterTreeView = LayoutInflater.from(activity).inflate(R.layout.home_footer_tree, mListView.listView, false)
        mEmptyView = LayoutInflater.from(activity).inflate(R.layout.main_footer_space, mListView.listView, false)
        // The !! on each findViewById throws at once if a layout lacks the expected id.
        mEmptyWrapperView = mEmptyView.findViewById<View>(R.id.footer_space_wrapper)!!
        mLoginHint = LayoutInflater.from(activity).inflate(R.layout.main_listview_header_login, mListView.listView, false)
        mLoginHintWrapper = mLoginHint.findViewById<View>(R.id.main_list_header_login)!!
        mLoginHintText = mLoginHint.findViewById<View>(R.id.main_list_header_login_text)!!
        mLoginHintDelete = mLoginHint.findViewById<View>(R.id.main_list_header_login_delete)!!
        mLoginBind = LayoutInflater.from(activity).inflate(R.layout.main_listview_header_bind, mListView.listView, false)
        mLoginBindWrapper = mLoginBind.findViewById<View>(R.id.main_list_header_bind)!!
        mLoginBindText = mLoginBind.findViewById<View>(R.id.main_list_header_bind_text) as TextView
        mLoginBindDelete = mLoginBind.findViewById<View>(R.id.main_list_header_bind_delete)!!
        // The bind-phone hint starts hidden; updateLoginBindVisibility decides later whether it
        // shows.
        mLoginBindWrapper.setVisibility(View.GONE)
        mLoginBindText.setText(Html.fromHtml(getString(R.string.main_bind_phone_hint)))
        mDataRequestView = view.findViewById<View>(R.id.data_request_view) as DataRequestView
        // The add-card footer uses a different layout when the discovery tab switch is off.
        if (AppConfigHarmmer.isSwitchOpen(AppConfigKey.KEY_TAB_DISCOVERY)) {
            mAddCards = LayoutInflater.from(activity).inflate(R.layout.main_listview_footer_add_card, mListView.listView, false)
        } else {
            mAddCards = LayoutInflater.from(activity).inflate(R.layout.main_listview_footer_add_card_nodiscovery, mListView.listView, false)
        }
        mAddCardsWrap = mAddCards.findViewById<View>(R.id.main_list_add_cards)!!
        mHomeAudioItemView = LayoutInflater.from(activity).inflate(R.layout.view_home_audio_item, mListView.listView, false)
        mHomeAudioView = mHomeAudioItemView.findViewById<View>(R.id.home_audio_view) as HomeAudioView
        mHomeAudioView.initView()
        mLoginHintText.setOnClickListener(this)
        mLoginHintDelete.setOnClickListener(this)
        mLoginHint.findViewById<View>(R.id.main_list_header_login_after)!!.setOnClickListener(this)
        mAddCardsWrap.setOnClickListener(this)
        mLoginBindText.setOnClickListener(this)
        mLoginBindDelete.setOnClickListener(this)
        mListView.setPullRefreshListener(this)
        mListView.setQuickReturnViewMode(DisableSwipeRefreshLayout.QuickReturnViewMode.HIDE)
        // INVISIBLE keeps the action bar's space in the layout while hiding it.
        mActionBarView.setVisibility(View.INVISIBLE)
    }

    /**
     * Page size 10 is set on the helper, while loadData asks the server for 150 tasks per request.
     * Pull-to-refresh and load-more start disabled. Headers are stacked in the order added (user
     * header, audio, login hint, bind hint, empty-state view), and footers below the tasks (add
     * cards, spacer, tree).
     */
    private fun setupListView() {
        mPageHelper = PageHelper()
        mPageHelper.setPageSize(10)
        mAddCardsWrap.setVisibility(View.GONE)
        mEmptyWrapperView.setVisibility(View.GONE)
        mListView.setRefreshEnabled(false)
        mListView.setLoadMoreEnabled(false)
        mListView.getListView().setVerticalScrollBarEnabled(false)
        mListView.setDivider(null)
        mListView.setDividerHeight(0)
        mListView.getListView().setFooterDividersEnabled(false)
        // A transparent selector hides the list's default press highlight.
        mListView.getListView().setSelector(resources.getDrawable(R.color.transparent))
        mListView.getListView().setOverscrollFooter(null)
        mListView.getListView().setClipToPadding(false)
        mListView.getListView().addHeaderView(mHomeHeaderView, null, false)
        mListView.getListView().addHeaderView(mHomeAudioItemView, null, false)
        mListView.getListView().addHeaderView(mLoginHint, null, false)
        mListView.getListView().addHeaderView(mLoginBind, null, false)
        val mNoCardsView = LayoutInflater.from(activity).inflate(R.layout.view_home_empty, null, false)
        mNoCardsWrapper = mNoCardsView.findViewById<View>(R.id.home_empty_root_view)!!
        mNoCardsWrapper.findViewById<View>(R.id.add_task_layout)!!.setOnClickListener(this)
        mListView.getListView().addHeaderView(mNoCardsView, null, false)
        // Only the add-card footer is added as selectable; the other headers and footers are not.
        mListView.getListView().addFooterView(mAddCards, null, true)
        mListView.getListView().addFooterView(mEmptyView, null, false)
        mListView.getListView().addFooterView(mFooterTreeView, null, false)
        mAdapter = HomeTaskAdapter(activity, mList)
        // The adapter reports item taps and long presses through these lambdas rather than through
        // the list view.
        mAdapter.mOnItemClickListener = { pos, data -> onItemClick(pos, data) }
        mAdapter.mOnLongClickListener = { pos, data -> onItemLongClick(pos, data) }
        mListView.bindAdapter(mAdapter)
        mHomeHeaderView.mAvatarParentView.setOnClickListener(this)
        mHomeHeaderView.mHomeUsernameView.setOnClickListener(this)
        updateLoginBindVisibility()
        // Without the discovery tab there is nowhere to add tasks from, so the empty view's add
        // button is hidden.
        if (!AppConfigHarmmer.isSwitchOpen(AppConfigKey.KEY_TAB_DISCOVERY)) {
            mNoCardsWrapper.findViewById<View>(R.id.add_task_layout)!!.setVisibility(View.GONE)
        }
    }

    /**
     * Registered on the hosting activity and unregistered in onDestroy; the four actions are
     * handled in MyBroadcastReceiver.
     */
    private fun registerReceiver() {
        mReceiver = MyBroadcastReceiver()
        val filter = IntentFilter()
        filter.addAction(IntentKeys.ACTION_LOGIN_SUCCESS)
        filter.addAction(IntentKeys.ACTION_LOGOUT_SUCCESS)
        filter.addAction("android.intent.action.INIT_SYNC_COMPLETE")
        filter.addAction("android.intent.action.TO_GUEST_COMPLETE")
        activity.registerReceiver(mReceiver, filter)
    }

    private fun refreshHeader() {
        // Account callbacks can arrive while detached, and then the header is left as it is.
        if (activity != null) {
            mActionBarView.refreshAvatar()
            mHomeHeaderView.refreshUserInfo()
            updateLoginBindVisibility()
        }
    }

    private fun loadInitialData() {
        // While the account is syncing nothing is loaded here; the INIT_SYNC_COMPLETE broadcast
        // starts the load instead.
        if (!AccountManager.isSyncing()) {
            loadData(SwipeRefreshPageListView.LoadDataType.REFRESH)
        }
    }

    /**
     * Skipped when the activity is gone or finishing. With tasks, the add-card footer shows and
     * the empty-state view hides; with none, the reverse. It then refreshes the hints, sizes the
     * spacer and notifies the adapter.
     */
    private fun updateEmptyState() {
        if (activity != null && !activity.isFinishing()) {
            mListView.setLoadMoreEnabled(false)
            if (mList.size > 0) {
                mAddCardsWrap.setVisibility(View.VISIBLE)
                mAddCards.setVisibility(View.VISIBLE)
                mNoCardsWrapper.setVisibility(View.GONE)
            } else {
                mAddCardsWrap.setVisibility(View.GONE)
                mAddCards.setVisibility(View.GONE)
                mNoCardsWrapper.setVisibility(View.VISIBLE)
            }
            updateLoginBindVisibility()
            // The spacer height is home_space_height minus one home_item_height for each task
            // after the first. With 3 tasks it is space − 2 × item. With 0 tasks, or 5 or more, it
            // is hidden.
            if (mList.size == 0) {
                mEmptyWrapperView.setVisibility(View.GONE)
            } else if (mList.size > 0 && mList.size < 5) {
                // pad the list so that a few cards still fill the screen
                setEmptyWrapperHeight(resources.getDimensionPixelSize(R.dimen.home_space_height) - resources.getDimensionPixelSize(R.dimen.home_item_height) * (mList.size - 1))
                mEmptyWrapperView.setVisibility(View.VISIBLE)
            } else {
                mEmptyWrapperView.setVisibility(View.GONE)
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    private fun setEmptyWrapperHeight(height: Int) {
        // The cast needs the spacer's parent to be a LinearLayout, or it throws
        // ClassCastException.
        val layoutParams = mEmptyWrapperView.getLayoutParams()
        (layoutParams as LinearLayout.LayoutParams).height = height
        mEmptyWrapperView.setLayoutParams(layoutParams)
    }

    /**
     * The add-card footer and empty view are hidden while loading. The loading status is set only
     * when the list view holds no items; with items already shown, the view becomes visible and
     * keeps its previous status.
     */
    private fun showDataRequestLoading() {
        mAddCardsWrap.setVisibility(View.GONE)
        mNoCardsWrapper.setVisibility(View.GONE)
        mDataRequestView.setVisibility(View.VISIBLE)
        if (CollectionUtils.isEmpty(mListView.getItems())) {
            mDataRequestView.showStatus(LoadingStatus.STATUS_LOADING)
        }
    }

    private fun hideDataRequestLoading() {
        mDataRequestView.showStatus(LoadingStatus.STATUS_SUCCESS)
        mDataRequestView.setVisibility(View.GONE)
    }

    /**
     * The login hint shows only for a guest who has not dismissed it and has at least one task.
     * The bind-phone hint shows only for a signed-in user who has not dismissed it and whose user
     * info has an empty mobile number.
     */
    private fun updateLoginBindVisibility() {
        val isLoginIn = AccountManager.isLogin(false)
        val needTipDisplayShow = (!isLoginIn && !mCloseLogin) && mList.size > 0
        mLoginHintWrapper.setVisibility(if (needTipDisplayShow) View.VISIBLE else View.GONE)
        val oldStatusShow = mLoginBindWrapper.getVisibility() == View.VISIBLE
        var canShow = false
        if (!mCloseLoginBind) {
            val needTipShow = AccountManager.isLogin(false)
            canShow = needTipShow && TextUtils.isEmpty(AccountManager.INSTANCE.getUserInfo().getMobile())
        }
        mLoginBindWrapper.setVisibility(if (canShow) View.VISIBLE else View.GONE)
        val newStatusShow = mLoginBindWrapper.getVisibility() == View.VISIBLE
        // The show event is tracked only on a change from hidden to visible. If a user with no
        // mobile number signs in, one event is tracked, and later calls that keep the hint visible
        // add none.
        if (newStatusShow && !oldStatusShow) {
            EventTracker.INSTANCE.start(context, "phone_bind_show").commitEvent()
        }
    }

    /**
     * All account callbacks just redraw the header and hints.
     */
    override fun onLogin(userInfo: UserInfo) {
        Logger.log("onLogin")
        refreshHeader()
    }

    override fun onLogout() {
        refreshHeader()
    }

    override fun onModifyAccount(userInfo: UserInfo) {
        refreshHeader()
    }

    override fun onUserAvatarUpdate() {
        refreshHeader()
    }

    override fun onUserInfoUpdate() {
        refreshHeader()
    }

    /**
     * The SwipeListRequest is given the list view and the load type. Only the overrides below are
     * specific to this screen, and the method always returns true.
     */
    private fun loadData(loadType: SwipeRefreshPageListView.LoadDataType): Boolean {
        // LOAD_MORE continues from the list view's next page; every other type restarts at page
        // 0. Each request asks for up to 150 tasks.
        val page = if (loadType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) mListView.getNextPage() else 0
        TaskApi.getMyTasks(page, 150, "", object : SwipeListRequest<TaskListResult>(activity, mListView, loadType) {
            override fun onRequestStart() {
                super.onRequestStart()
                // Only INIT and REFRESH show the loading view; LOAD_MORE keeps the current list on
                // screen.
                if (loadType == SwipeRefreshPageListView.LoadDataType.INIT || loadType == SwipeRefreshPageListView.LoadDataType.REFRESH) {
                    showDataRequestLoading()
                }
            }

            override fun onRequestSuccessFromCache(data: TaskListResult, httpStatus: Int, fromCache: Boolean) {
                super.onRequestSuccessFromCache(data, httpStatus, fromCache)
                // Responses that arrive after the activity is gone or finishing are ignored here,
                // after the base class has had them.
                if (this@HomeFragment.activity != null && !this@HomeFragment.activity.isFinishing()) {
                    hideDataRequestLoading()
                    updateEmptyState()
                    updateTasks(data)
                    // The guide check runs only when the data is not from the cache.
                    if (!fromCache) {
                        showGuideIfNeeded(data)
                    }
                }
            }

            // On failure the loading view is still hidden and the empty state recomputed from the
            // current list, and the base class's return value is passed on.
            override fun onRequestFail(result: TaskListResult?, httpStatus: Int): Boolean {
                hideDataRequestLoading()
                updateEmptyState()
                return super.onRequestFail(result, httpStatus)
            }
        })
        return true
    }

    private fun showGuideIfNeeded(result: TaskListResult?) {
        // The flag is cleared before the checks, so only the first network result is considered,
        // even one with tasks.
        if (mIsFirst) {
            mIsFirst = false
            if (result != null && CollectionUtils.isEmpty(result.datas)) {
                val isNeed = PreferenceStore.getBoolean("key_guide_need_show", true)
                // The guide opens only when the result has no tasks, the "key_guide_need_show"
                // preference (default true) is set and the KEY_GUIDE switch is open; it also
                // stores false under "key_home_plan_upgrage_tips".
                if (isNeed && AppConfigHarmmer.isSwitchOpen(AppConfigKey.KEY_GUIDE)) {
                    GuideActivity.start(activity)
                    PreferenceStore.putBoolean("key_home_plan_upgrage_tips", false)
                }
            }
        }
    }

    /**
     * A null result changes nothing. An empty one clears the list at once.
     */
    private fun updateTasks(result: TaskListResult?) {
        if (result != null) {
            if (CollectionUtils.isEmpty(result.datas)) {
                mList.clear()
                mAdapter.notifyDataSetChanged()
                // Header dividers are on only when the list view has items.
                mListView.setHeaderDividersEnabled(mListView.getItemCount() > 0)
            }
            val map = HashMap<String, String>()
            // TaskExecutor is given a Runnable that loads update times for the result's tasks into
            // the map, and one that hands that map to the adapter.
            TaskExecutor.execute(Runnable {
                val datas = result.datas
                TaskUpdateTimeHelper.load(datas)
                map.putAll(TaskUpdateTimeHelper.getUpdateTimes())
            }, Runnable { mAdapter.updateLastUpdateTimes(map) })

        }
    }

    /**
     * Routes the header, footer and empty-view clicks by view id.
     */
    override fun onClick(v: View) {

        when (v.id) {
            R.id.main_list_add_cards, R.id.add_task_layout -> {
                EventTracker.INSTANCE.start(activity, "main_add_task").commitEvent()
                jumpToDiscover()
            }
            R.id.main_list_header_bind_text -> {
                EventTracker.INSTANCE.start(activity, "phone_bind_click").commitEvent()
                // Request code 101 is the one onActivityResult checks for.
                BindPhoneActivity.startActivityForResult(activity, "", 101)
            }
            R.id.main_list_header_bind_delete -> {
                EventTracker.INSTANCE.start(activity, "phone_bind_close").commitEvent()
                Logger.log(TAG, "main_list_header_login_delete click")
                mLoginBindWrapper.setVisibility(View.GONE)
                // The flag stops updateLoginBindVisibility from showing the bind hint again.
                mCloseLoginBind = true
            }
            R.id.main_list_header_login_text,
            R.id.main_list_header_login_after -> AccountManager.INSTANCE.checkLoginWithRedirect(activity, false, true)
            R.id.main_list_header_login_delete -> {
                mLoginHintWrapper.setVisibility(View.GONE)
                mCloseLogin = true
            }

            R.id.home_avatar_parent -> {
                (activity as MainActivity).openLeftMenu()
                EventTracker.INSTANCE.start(activity, "main_user").addParam(PushConstants.KEY_TAB, getString(R.string.tab_title_subscribe)).commitEvent()
            }
            R.id.home_username -> AccountManager.INSTANCE.checkLoginWithRedirect(activity, false, false)
        }

    }

    /**
     * Switches the host MainActivity to its "discover" tab.
     */
    private fun jumpToDiscover(i: Int = mCurrentLang?.getId() ?: -1) {
        (activity as MainActivity).switchTab("discover")
    }

    override fun onViewSlide(drawerView: View, percentOpen: Float) {
        // The avatar and side view fade as the drawer opens: at percentOpen 0.25 the alpha is 0.75.
        mHomeHeaderView.mAvatarParentView.setAlpha(1 - percentOpen)
        mHomeHeaderView.mSideView.setAlpha(1 - percentOpen)
    }

    /**
     * Hides the avatar and side view entirely; onViewClosed restores both.
     */
    override fun onViewClick(drawerView: View) {
        mHomeHeaderView.mAvatarParentView.setAlpha(0f)
        mHomeHeaderView.mSideView.setVisibility(View.INVISIBLE)
    }

    override fun onViewClosed(drawerView: View) {
        mHomeHeaderView.mAvatarParentView.setAlpha(1f)
        mHomeHeaderView.mSideView.setVisibility(View.VISIBLE)
    }

    override fun onTabSelected(i: Int) {

    }

    /**
     * Removes every listener added in registerListeners and unregisters the receiver on the
     * activity it was registered with.
     */
    override fun onDestroy() {
        super.onDestroy()
        AccountManager.INSTANCE.removeListener(this)
        Subscriber.getInstance().removeListener(this)
        ListenerRegistry.getInstance().removeListener(this)
        ActionbarListenerHub.getInstance().removeListener(this)
        SubTaskDispatcher.getInstance().removeListener(this)
        CheckInController.removeListener(this)
        activity.unregisterReceiver(mReceiver)
    }

    /** The day's check-in answers after this home has started it: its award shows here. */
    override fun onCheckInSuccess(commonCheckIn: CommonCheckIn) {
        if (CheckInController.isNeedShowAward) {
            CheckInController.showCheckInAwardToast(context)
        }
    }

    override fun onCheckInFailed(msg: String) {}

    override fun onCheckInCancel() {}

    /**
     * Ids are compared exactly here, while onUnsubscribe ignores case. Subscribing to the same
     * task id twice adds it only once.
     */
    override fun onSubscribe(task: Task, success: Boolean) {
        if (success) {
            var taskFound = false
            for (tempTask in mList) {
                if (tempTask.id == task.id) {
                    taskFound = true
                    break
                }
            }
            // A task is inserted at the front only on success and when no task with the same id is
            // listed yet.
            if (!taskFound) {
                mList.add(0, task)
                mListView.setHeaderDividersEnabled(mListView.getItemCount() > 0)
                updateEmptyState()
            }
        }
    }

    /**
     * Only the first task whose id matches, ignoring case, is removed. Breaking right after the
     * removal keeps the for-each from going on over a list that has just changed, which would
     * throw ConcurrentModificationException. The empty state is recomputed even when nothing
     * matched.
     */
    override fun onUnsubscribe(task: Task, success: Boolean) {
        if (success) {
            for (tempTask in mList) {
                if (tempTask.id.equals(task.id, ignoreCase = true)) {
                    mList.remove(tempTask)
                    break
                }
            }
            updateEmptyState()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log(TAG, "requestCode = " + requestCode + "  resultCode = " + resultCode)
        // 101 is the bind-phone request from onClick. On success the hint hides and the bind-phone
        // link page opens.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            mLoginBindWrapper.setVisibility(View.GONE)
            BrowserManager.getInstance().openUrl(context, getString(R.string.main_bind_phone_link_url))
        }

    }

    /**
     * The task opens first, and then the adapter records it as just updated.
     */
    fun onItemClick(i: Int, task: Task) {
        EventTracker.INSTANCE.start(activity, "main_task_click").commitEvent()
        TaskIntentHelper.startTask(activity, task)
        mAdapter.updateTaskLastUpdateTime(task)
    }


    /**
     * The dialog has a single entry, so position 0 is the "top" action. It asks TaskHammer to top
     * the task and then fetches the list again.
     */
    fun onItemLongClick(i: Int, task: Task) {
        val items = ArrayList<String>()
        items.add(getString(R.string.task_do_top))
        CommonListDialog.show(activity, items, AdapterView.OnItemClickListener { adapterView, view, position, l ->
            if (position == 0) {
                TaskHammer.doTop(task.id)
                EventTracker.INSTANCE.start(activity, "top_mian").addParam("taskid", task.id).commitEvent()
                refreshTaskListRemote()
            }
        }, true)
    }

    /**
     * For the top event, it finds the position of the task id given in params. Index 0 (already
     * first) and -1 (not listed) leave the list alone. With ids [a, b, c] and c topped, index 2
     * gives [c, a, b].
     */
    override fun onReceiveMsg(name: String, action: String, params: Map<String, String>) {

        if (TaskEvents.topAction() == action) {
            val ids = ArrayList<String>(mList.size)
            for (task in mList) {
                ids.add(task.id)
            }
            val index = ids.indexOf(params.get(TaskEvents.taskIdKey()))
            // move the topped task to the front of the list
            if (index > 0) {
                val top = mList.removeAt(index)
                mList.add(0, top)
                mAdapter.notifyDataSetChanged()

                refreshTaskListRemote()
            }
        }
    }

    /**
     * Requests the first 150 tasks with a callback that overrides nothing, so the response is not
     * applied to this list here.
     */
    private fun refreshTaskListRemote() {
        TaskApi.getMyTasks(0, 150, "", object : HSAPICallback<TaskListResult>() {

        })
    }

    /**
     * Actions are matched ignoring case. Login, sync completion and the switch to guest reload the
     * first page. Logout instead clears the list and the check-in state, then recomputes the empty
     * state.
     */
    inner class MyBroadcastReceiver : BroadcastReceiver() {


        override fun onReceive(context: Context, intent: Intent) {
            Logger.log(TAG, "onReceive ...")
            if (IntentKeys.ACTION_LOGIN_SUCCESS.equals(intent.action, ignoreCase = true)) {
                loadData(SwipeRefreshPageListView.LoadDataType.REFRESH)
                refreshHeader()
            } else if (IntentKeys.ACTION_LOGOUT_SUCCESS.equals(intent.action, ignoreCase = true)) {
                refreshHeader()
                mList.clear()
                mAdapter.notifyDataSetChanged()
                CheckInController.clear()
                updateEmptyState()
            } else if ("android.intent.action.INIT_SYNC_COMPLETE".equals(intent.action, ignoreCase = true)) {
                loadData(SwipeRefreshPageListView.LoadDataType.REFRESH)
                refreshHeader()
            } else if ("android.intent.action.TO_GUEST_COMPLETE".equals(intent.action, ignoreCase = true)) {
                loadData(SwipeRefreshPageListView.LoadDataType.REFRESH)
            }

        }
    }

    /**
     * Holds a flag in the companion, shared by every instance. Other code calls markRefreshNeeded,
     * and the next onResume with a view does one refresh and clears it.
     */
    companion object RefreshState {

        private var TAG: String = "HomeFragment"
        private var sIsHomeNeedRefresh: Boolean = false

        fun markRefreshNeeded() {
            isRefreshNeeded = true
        }

        /**
         * Private accessor over sIsHomeNeedRefresh, used by the instance code and
         * markRefreshNeeded.
         */
        private var isRefreshNeeded: Boolean
            get() = sIsHomeNeedRefresh
            set(isRefreshNeeded) {
                sIsHomeNeedRefresh = isRefreshNeeded
            }
    }


}
