/*
 * Shows a list of downloaded items as rows, each with a title, a subtitle of file size and task
 * title, and a checkbox area used in manage mode. Rows are inflated once per holder, then filled
 * on each bind from the item at that position. Taps, checkbox-area taps and long presses are
 * passed out through three replaceable callbacks. The adapter never writes an item's isSelected;
 * each bind only copies it into the checkbox.
 */
package com.quavivik.hsdownload.ui

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.quavivik.hsdownload.R
import com.quavivik.hsinterface.download.DownloadItem
import com.quavivik.hsutils.UnitUtils
import com.lordario.andex.select
import com.lordario.andex.view.find

class DownloadedAdapter(var list: MutableList<DownloadItem>) : RecyclerView.Adapter<DownloadedAdapter.MyViewHolder>() {

    var isManageMode = false
        set(value) {
            field = value
            // Rebinds every row, so switching modes updates each row's checkbox area and left
            // line.
            notifyDataSetChanged()
        }

    /**
     * Default no-op lambdas let the bind code call every listener without null checks.
     */
    var mCheckBoxClickListener: (position: Int, item: DownloadItem) -> Unit = { position, item -> }
    var mItemClickListener: (position: Int, item: DownloadItem) -> Unit = { position, item -> }
    var mItemLongClickListener: (position: Int, item: DownloadItem) -> Unit = { position, item -> }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: MyViewHolder?, position: Int) {
        val item = list[position]
        holder?.mTitleView?.text = item.title
        // A 1.5 MB item in task "Show" yields the formatted size, four spaces, then "Show".
        holder?.mSubTitleView?.text = UnitUtils.formatFileSize(item.totalSize) + "    " + item.taskTitle
        holder?.mCheckboxLayout?.visibility = select(isManageMode, View.VISIBLE, View.GONE)
        holder?.mCheckbox?.isChecked = item.isSelected
        // Same two visibility values as the checkbox area in swapped order, so these two views
        // flip in opposite directions with manage mode.
        holder?.mLeftLineView?.visibility = select(isManageMode, View.GONE, View.VISIBLE)
        
        holder?.mCheckboxLayout?.setOnClickListener {
            mCheckBoxClickListener(position, item)
        }
        
        holder?.itemView?.setOnClickListener {
            mItemClickListener(position, item)
        }
        
        // long press only reaches the listener (and consumes the event) outside manage mode
        holder?.itemView?.setOnLongClickListener {
            if (!isManageMode) {
                mItemLongClickListener(position, item)
            }
            !isManageMode
        }
        
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DownloadedAdapter.MyViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so layout params resolve.
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_download_manager, parent, false))
    }

    /**
     * Each view is looked up once when the holder is created and reused on every bind.
     */
    class MyViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView) {
        var mCheckbox: CheckBox? = itemView?.find<CheckBox>(R.id.download_checkbox)
        var mCheckboxLayout: View? = itemView?.find<View>(R.id.download_checkbox_layout)
        var mTitleView: TextView? = itemView?.find<TextView>(R.id.download_item_title)
        var mSubTitleView: TextView? = itemView?.find<TextView>(R.id.download_item_subtitle)
        var mLeftLineView: View? = itemView?.find<View>(R.id.download_item_line_left)
    }
}
