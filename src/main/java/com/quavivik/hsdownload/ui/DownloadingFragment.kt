/*
 * Shows the presenter's in-progress downloads in a list and keeps a summary header in step with
 * them. The presenter owns the item list: each refresh reads it through getDownloadItems() and
 * hands it to the adapter. Row taps, row deletes, delete-all and the play/pause-all toggle are all
 * passed back to the presenter. The presenter then calls one of the on… callbacks, which notify
 * the adapter and usually rerun showListView to update the header, toggle label and loading state.
 * Until initView runs, the nullable view fields are null and these callbacks skip their view
 * updates.
 */
package com.quavivik.hsdownload.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quavivik.hsbase.mvp.BaseMVPFragment
import com.quavivik.hsdownload.R
import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsrecycleview.DividerItemDecoration
import com.quavivik.hsutils.getResString
import com.quavivik.hsutils.select
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.LoadingView

class DownloadingFragment : BaseMVPFragment<DownloadingContract.Presenter>(), DownloadingContract.View {
    lateinit var mContext: Context
    var mRecyclerView: RecyclerView? = null
    var mAdapter: DownloadingAdapter? = null
    var mDownloadManagerLayout: View? = null
    var mToggleAllPlayOrPauseView: TextView? = null
    var mDeleteAllView: View? = null
    var mLoadingView: LoadingView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_downloading_manager, container, false)
    }

    override fun initPresenter(): DownloadingContract.Presenter {
        return DownloadingPresenter(this)
    }

    override fun initView() {
        // Throws if the fragment is not attached to an activity.
        mContext = activity!!

        mLoadingView = view!!.findViewById(R.id.loading_view)
        mRecyclerView = view!!.findViewById(R.id.recycler_view)
        mDownloadManagerLayout = view!!.findViewById(R.id.download_manager_layout)
        mToggleAllPlayOrPauseView = view!!.findViewById(R.id.download_toggle_all_play_or_pause)
        mDeleteAllView = view!!.findViewById(R.id.download_delete_all)

        mRecyclerView?.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView?.setHasFixedSize(true)

        mRecyclerView?.addItemDecoration(DividerItemDecoration(mContext, 0, 1, resources.getColor(R.color.c2c2c2)))
        // Starts empty; rows appear once onDataSetChanged supplies the presenter's list.
        mAdapter = DownloadingAdapter(mutableListOf<DownloadItem>())
        // Both listeners forward only the row position and ignore the second argument.
        mAdapter?.mDelItemClickListener = { pos, _ -> presenter.deleteItem(pos) }
        mAdapter?.mItemClickListener = { pos, _ -> presenter.onItemClick(pos) }
        mRecyclerView?.adapter = mAdapter
        mDeleteAllView?.setOnClickListener { presenter.deleteAll() }
        mToggleAllPlayOrPauseView?.setOnClickListener { presenter.toggleAllPlayOrPause() }
    }

    override fun onDataSetChanged() {
        // The adapter's list is replaced before notifying, so rows bind against the presenter's
        // current items.
        mAdapter?.list = presenter.getDownloadItems()
        mAdapter?.notifyDataSetChanged()
        showListView()
    }

    override fun showListView() {
        // INVISIBLE keeps the header's layout space. For example, with 0 items the header is
        // hidden and the loading view shows the no-downloads message.
        mDownloadManagerLayout?.visibility = select(presenter.getDownloadItems().size > 0, View.VISIBLE, View.INVISIBLE)
        if (presenter.isShowAllPlay()) {
            // The label is HTML and includes the item count.
            mToggleAllPlayOrPauseView?.text = Html.fromHtml(getResString(R.string.download_toggle_all_play, presenter.getDownloadItems().size))
        } else {
            mToggleAllPlayOrPauseView?.text = Html.fromHtml(getResString(R.string.download_toggle_all_pause, presenter.getDownloadItems().size))
        }
        if (presenter.getDownloadItems().size > 0) {
            mLoadingView?.setStatus(LoadingStatus.STATUS_SUCCESS)
        } else {
            mLoadingView?.setStatus(LoadingStatus.STATUS_NO_DATA, getResString(R.string.download_no_downloading))
        }
    }

    override fun showPlayAll() {
        mToggleAllPlayOrPauseView?.text = Html.fromHtml(getResString(R.string.download_toggle_all_play, presenter.getDownloadItems().size))
        // The label and its left icon change together, and every row is redrawn because each
        // item's state may have changed.
        mToggleAllPlayOrPauseView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_stop_18, 0, 0, 0)
        mAdapter?.notifyDataSetChanged()
    }

    override fun showPauseAll() {
        mToggleAllPlayOrPauseView?.text = Html.fromHtml(getResString(R.string.download_toggle_all_pause, presenter.getDownloadItems().size))
        mToggleAllPlayOrPauseView?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.download_icon_paly_18, 0, 0, 0)
        mAdapter?.notifyDataSetChanged()
    }

    override fun onDataSetSizeChanged() {
        mAdapter?.notifyDataSetChanged()
        showListView()
    }

    /**
     * Does a full refresh and does not use pos.
     */
    override fun onDataSetChanged(pos: Int) {
        mAdapter?.notifyDataSetChanged()
        showListView()
    }

    override fun onDownloadItemStatusChanged() {
        showListView()
        mAdapter?.notifyDataSetChanged()
    }

    override fun onDownloadingProgressChanged(pos: Int) {
        // Only the changed row rebinds, so frequent progress updates do not redraw the whole list.
        mAdapter?.notifyItemChanged(pos)
    }

    fun onBackPressHandled(): Boolean {
        // Returning false leaves back handling to the host.
        return false
    }

    override fun checkIsShowAllPlay() {
        // Picks the label and icon from the presenter's current state.
        if (presenter.isShowAllPlay()) {
            showPlayAll()
        } else {
            showPauseAll()
        }
    }

    override fun delete(pos: Int) {
        // Only swaps the list reference and does not notify the adapter, so rows redraw at the
        // next notify.
        mAdapter?.list = presenter.getDownloadItems()
    }

    override fun deleteAll() {
        mAdapter?.list = presenter.getDownloadItems()
        // Unlike delete, this also redraws the rows and updates the header.
        onDownloadItemStatusChanged()
    }
}
