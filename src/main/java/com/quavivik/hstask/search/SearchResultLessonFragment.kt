/*
 * Lists the tasks that match a search keyword in a paged, pull-to-refresh view and keeps their
 * subscription state current. initViews binds an adapter over the list view's item list and
 * registers with the shared Subscriber, and onDestroy undoes that registration. loadData fetches
 * pages of 20 through TaskApi, then sets the loading view and the count header from the result.
 * The subscribe callbacks update listed items in place.
 */
package com.quavivik.hstask.search

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.AdapterView
import com.quavivik.hsbase.api.request.SwipeListRequest
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsutils.getResDrawable
import com.quavivik.hstask.R
import com.quavivik.hstask.api.TaskApi
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.api.model.TaskListResult
import com.quavivik.hstask.helper.TaskIntentHelper
import com.quavivik.hstask.service.Subscriber
import com.quavivik.hstask.service.SubscribeListener
import com.quavivik.hstask.store.TaskStoreAdapter
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView

class SearchResultLessonFragment : BaseSearchResultFragment<Task>(), SubscribeListener {
  /**
   * Built over mListView.items itself, so changes to that list show up once notifyDataChanged
   * runs.
   */
  var mAdapter : TaskStoreAdapter? = null

  override fun initViews() {
    mAdapter = TaskStoreAdapter(getActivity(), mListView.items)

    mListView.bindAdapter(mAdapter)
    mListView.setItemClickListener(object : AdapterView.OnItemClickListener {
      override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        var clickBean : Task? = null

        clickBean = parent.getItemAtPosition(position) as? Task

        if (clickBean != null) {
          TaskIntentHelper.startTask(getActivity(), clickBean)
          EventTracker.INSTANCE.start(getActivity(), "search_to_task")
              .addParam("taskid", clickBean.id)
              .commitEvent()
        }
      }
    })

    mLoadingView.setNoDataDrawable(getResDrawable(R.drawable.task_search_result_lesson_empty))

    // Paired with removeListener in onDestroy, so the shared Subscriber holds this fragment only
    // between these two calls.
    Subscriber.getInstance().addListener(this)
  }

  fun renderHeader(count : Int) {
    mHeaderView.setText(Html.fromHtml(getString(R.string.search_task_header_count, count)))
  }

  override fun loadData(loadType: SwipeRefreshPageListView.LoadDataType) {
    // Only LOAD_MORE asks for a later page and skips the cache; any other type starts at page 0
    // from cache and network. For example, if getNextPage() gives 2, page 2 of 20 items is fetched
    // network-only.
    val page : Int = if (loadType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) mListView.getNextPage() else 0
    val requestType : HSAPIGetRequest.RequestType = if (loadType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) HSAPIGetRequest.RequestType.NET_ONLY else HSAPIGetRequest.RequestType.CACHE_AND_NET

    if (loadType == SwipeRefreshPageListView.LoadDataType.INIT) {
      mLoadingView.showStatus(LoadingStatus.STATUS_LOADING)
      mListView.items.clear()
      mListView.notifyDataChanged()
    }

    TaskApi.searchTaskByKeyword(mKeyWord, page, 20, object : SwipeListRequest<TaskListResult>(mListView.getContext(), mListView, loadType) {
      override fun onRequestStart() {
        super.onRequestStart()
      }

      // Super is called first; then a totalCount of 0 gives the no-data view with the empty tips,
      // and any other total gives the success view.
      override fun onRequestSuccessFromCache(taskListResult: TaskListResult, statusCode: Int, isAddData: Boolean) {
        super.onRequestSuccessFromCache(taskListResult, statusCode, isAddData)

        if (taskListResult.totalCount == 0) {
          mLoadingView.showStatusWithMessage(LoadingStatus.STATUS_NO_DATA, getString(R.string.search_task_empty_tips))
        } else {
          mLoadingView.showStatus(LoadingStatus.STATUS_SUCCESS)
        }

        renderUI()
      }

      // Both branches return super's answer; they differ only in whether the full-page error with
      // the server message appears first.
      override fun onRequestFail(taskListResult: TaskListResult, statusCode: Int): Boolean {
        var retval : Boolean

        // the error page is only shown while nothing is listed yet
        if (mListView.getItemCount() > 0) {
          retval = super.onRequestFail(taskListResult, statusCode)
        } else {
          mLoadingView.showStatusWithMessage(LoadingStatus.STATUS_ERROR, taskListResult.message)
          retval = super.onRequestFail(taskListResult, statusCode)
        }

        return retval
      }
    }, requestType, mRequestTag)
  }

  private fun renderUI() {
    // The count comes from the list view, not from the response, so the header matches what the
    // list view holds after super has run.
    renderHeader(mListView.getTotalCount())
  }

  companion object {
    fun newInstance(keyWord : String) : SearchResultLessonFragment {
      val fragment = SearchResultLessonFragment()
      val args = Bundle()
      args.putString(BaseSearchResultFragment.KEY_WORD, keyWord)
      fragment.setArguments(args)
      return fragment
    }
  }

  /**
   * Ignores failed or null notifications; otherwise marks the first listed task with the same id
   * as subscribed and raises its count, for example from 4 to 5, then redraws.
   */
  override fun onSubscribe(task: Task?, success: Boolean) {
    if (!success
        || mListView.items == null
        || task == null) {
      return
    }

    for (item: Task in mListView.items) {
      if (item.id == task.id) {
        item.setSubscribed(true)
        item.setSubscribeCount(item.subscribeCount + 1)
        mListView.notifyDataChanged()
        break
      }
    }
  }

  /**
   * Mirrors onSubscribe: the first matching task is marked unsubscribed and its count drops by
   * one, for example from 5 to 4.
   */
  override fun onUnsubscribe(task: Task?, success: Boolean) {
    if (!success
        || mListView.items == null
        || task == null) {
      return
    }

    for (item: Task in mListView.items) {
      if (item.id == task.id) {
        item.setSubscribed(false)
        item.setSubscribeCount(item.subscribeCount - 1)
        mListView.notifyDataChanged()
        break
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    Subscriber.getInstance().removeListener(this)
  }
}
