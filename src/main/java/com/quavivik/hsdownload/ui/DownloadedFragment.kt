/*
 * Shows the presenter's list of completed downloads in a RecyclerView, with a loading view and a
 * manage bar. BaseMVPFragment runs initView and then initPresenter once the view exists. Adapter
 * callbacks and button taps go to the presenter, which calls back through the View methods. Every
 * change to the list's contents goes through refresh, which rebinds the adapter to the presenter's
 * list and switches the empty state; selection and mode changes only redraw rows.
 */
package com.quavivik.hsdownload.ui

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.hsbase.mvp.BaseMVPFragment
import com.quavivik.hsdownload.R
import com.quavivik.hsrecycleview.DividerItemDecoration
import com.quavivik.hsutils.getResString
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.LoadingView

/**
 * The completed downloads, all of them or one lesson's (taskId). Manage mode selects items for
 * deletion.
 */
class DownloadedFragment : BaseMVPFragment<DownloadedContract.Presenter>(), DownloadedContract.View {

    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: DownloadedAdapter? = null
    private var mLoadingView: LoadingView? = null
    private var mManageView: View? = null
    private var mManagerLayout: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_downloaded, container, false)
    }

    override fun initPresenter(): DownloadedContract.Presenter {
        // A fragment made without newInstance has no arguments, so the presenter gets a null
        // taskId, the same as asking for every completed download.
        return DownloadedPresenter(this, arguments?.getString(KEY_TASK_ID))
    }

    /**
     * Runs before the presenter is assigned. The listeners set here read presenter only when
     * tapped, and by then it exists.
     */
    override fun initView() {
        mRecyclerView = view!!.findViewById(R.id.recycler_view)
        mLoadingView = view!!.findViewById(R.id.loading_view)
        mManageView = view!!.findViewById(R.id.download_manage)
        mManagerLayout = view!!.findViewById(R.id.download_manager_layout)

        mRecyclerView?.layoutManager = LinearLayoutManager(activity!!)
        mRecyclerView?.addItemDecoration(DividerItemDecoration(activity!!, 0, 1, resources.getColor(R.color.c2c2c2)))
        // Starts empty; refresh replaces its list with the presenter's.
        mAdapter = DownloadedAdapter(mutableListOf())
        mAdapter?.mItemClickListener = { pos, _ -> presenter.onItemClick(pos) }
        mAdapter?.mCheckBoxClickListener = { pos, _ -> presenter.toggleSelectItem(pos) }
        mAdapter?.mItemLongClickListener = { pos, _ -> presenter.onItemLongClick(pos) }
        mRecyclerView?.adapter = mAdapter

        mManageView?.setOnClickListener {
            // One button both enters and leaves manage mode, chosen by the presenter's current
            // state.
            if (presenter.isManageModel()) presenter.onCancel() else presenter.onClickManager()
        }
        view!!.findViewById<View>(R.id.download_select_all)!!.setOnClickListener { presenter.toggleAllSelect() }
        view!!.findViewById<View>(R.id.download_delete_selected)!!.setOnClickListener { presenter.showDelSelectedDialog() }
    }

    fun onBackPressHandled(): Boolean = presenter.onBackPressHandled()

    private fun refresh() {
        mAdapter?.list = presenter.getMyList()
        mAdapter?.notifyDataSetChanged()
        // An empty list hides the manage button and shows the no-data message. A delete that
        // empties the list also ends up here.
        if (presenter.getMyList().isEmpty()) {
            mManageView?.visibility = View.GONE
            mLoadingView?.setStatus(LoadingStatus.STATUS_NO_DATA, getResString(R.string.download_no_downloaded))
        } else {
            mManageView?.visibility = View.VISIBLE
            mLoadingView?.setStatus(LoadingStatus.STATUS_SUCCESS)
        }
    }

    override fun onDataLoaded() = refresh()

    override fun onItemSelectChanged(position: Int) {
        mAdapter?.notifyItemChanged(position)
    }

    override fun onAllSelectChanged() {
        mAdapter?.notifyDataSetChanged()
    }

    override fun onEnterManagerMode() {
        // The flag is set before the full redraw so that every row is rebound in the new mode.
        mAdapter?.isManageMode = true
        mManagerLayout?.visibility = View.VISIBLE
        mAdapter?.notifyDataSetChanged()
    }

    override fun onExitManagerMode() {
        mAdapter?.isManageMode = false
        mManagerLayout?.visibility = View.GONE
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * The position is not used: a deletion rebuilds the whole list rather than removing one row.
     */
    override fun onItemDeleted(position: Int) = refresh()

    override fun onItemsDeleted() = refresh()

    override fun onItemAdded() = refresh()

    override fun onSelectCountChanged() {
        mAdapter?.notifyDataSetChanged()
    }

    companion object {

        private const val KEY_TASK_ID = "taskId"

        /**
         * A null taskId lists every completed download.
         */
        fun newInstance(taskId: String?): DownloadedFragment {
            val fragment = DownloadedFragment()
            // Because the taskId is kept in the arguments bundle, it comes back when the framework
            // recreates the fragment.
            fragment.arguments = Bundle().apply { putString(KEY_TASK_ID, taskId) }
            return fragment
        }
    }
}
