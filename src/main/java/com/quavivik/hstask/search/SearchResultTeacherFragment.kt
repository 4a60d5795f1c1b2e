/*
 * Lists the teachers that match a search keyword in a paged, pull-to-refresh view; tapping one
 * opens that teacher's detail screen and logs a tracking event. initViews binds the adapter over
 * the list view's own item list, and loadData fetches pages of 20 through TaskApi. The request
 * callbacks then set the loading view and the count header. A first load shows the spinner but
 * does not clear rows already listed.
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
import com.quavivik.hstask.api.model.TaskCreator
import com.quavivik.hstask.search.model.SearchTeachersResult
import com.quavivik.hstask.teacher.TeacherDetailActivity
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.swiperefresh.SwipeRefreshPageListView

class SearchResultTeacherFragment : BaseSearchResultFragment<TaskCreator>() {
    var mAdapter : SearchTeacherAdapter? = null

    override fun initViews() {
        // The adapter shares mListView.items, so whatever is in that list is what the rows show.
        mAdapter = SearchTeacherAdapter(activity, mListView.items)

        mListView.bindAdapter(mAdapter)
        mListView.setItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                var clickBean : TaskCreator?

                clickBean = parent.getItemAtPosition(position) as? TaskCreator
                if (clickBean != null) {
                    TeacherDetailActivity.startActivity(activity, clickBean.hujiangid.toString())
                    EventTracker.INSTANCE.start(getActivity(), "search_to_task")
                            .addParam("teacherID", clickBean.hujiangid.toString())
                            .commitEvent()
                }
            }

        })

        mLoadingView.setNoDataDrawable(getResDrawable(R.drawable.task_search_result_empty))
    }

    fun renderHeader(count : Int) {
        mHeaderView.setText(Html.fromHtml(getString(R.string.search_teacher_header_count, count)))
    }

    override fun loadData(loadType: SwipeRefreshPageListView.LoadDataType) {
        // LOAD_MORE fetches the next page from the network only; other types start again at page 0
        // and may use cached data. For example, a getNextPage() of 3 requests page 3 of 20
        // teachers.
        val page : Int = if (loadType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) mListView.getNextPage() else 0
        val requestType : HSAPIGetRequest.RequestType = if (loadType == SwipeRefreshPageListView.LoadDataType.LOAD_MORE) HSAPIGetRequest.RequestType.NET_ONLY else HSAPIGetRequest.RequestType.CACHE_AND_NET

        // Only the spinner changes on a first load; rows already listed stay in the list at this
        // point.
        if (loadType == SwipeRefreshPageListView.LoadDataType.INIT) {
            mLoadingView.showStatus(LoadingStatus.STATUS_LOADING)
        }

        TaskApi.searchTeachersByKeyword(mKeyWord, page, 20,
                object : SwipeListRequest<SearchTeachersResult>(mListView.getContext(), mListView, loadType) {
                    override fun onRequestStart() {
                        super.onRequestStart()
                    }

                    // After super handles the response, a totalCount of 0 shows the teacher empty
                    // tips and any other total shows the success view; the header is then redrawn.
                    override fun onRequestSuccessFromCache(taskListResult: SearchTeachersResult, statusCode: Int, isAddData: Boolean) {
                        super.onRequestSuccessFromCache(taskListResult, statusCode, isAddData)

                        if (taskListResult.totalCount == 0) {
                            mLoadingView.showStatusWithMessage(LoadingStatus.STATUS_NO_DATA, getString(R.string.search_teacher_empty_tips))
                        } else {
                            mLoadingView.showStatus(LoadingStatus.STATUS_SUCCESS)
                        }

                        renderUI()
                    }

                    // Both branches return super's answer; only an empty list gets the full-page
                    // error with the server message.
                    override fun onRequestFail(taskListResult: SearchTeachersResult, statusCode: Int): Boolean {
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
        // The header count is read from the list view's total rather than from the response
        // object.
        renderHeader(mListView.getTotalCount())
    }

    companion object {
        /**
         * The keyword travels in the fragment arguments under KEY_WORD, so it survives the system
         * recreating the fragment.
         */
        fun newInstance(keyWord : String) : SearchResultTeacherFragment {
            val fragment = SearchResultTeacherFragment()
            val args = Bundle()
            args.putString(BaseSearchResultFragment.KEY_WORD, keyWord)
            fragment.setArguments(args)
            return fragment
        }
    }
}
