/*
 * Shows a popup listing play items with checkboxes, where the user picks some or all of them and
 * then queues the picked items for download through HSDownloadHammer. Selection state lives only
 * in the adapter's mSelectItems map. Each row tap or select-all tap ends in updateSelectText,
 * which recomputes the count, the summed size, the download button's look and clickability, and
 * the select-all label. show() loads new items and resets that state before the popup appears, and
 * it relies on the views and adapter created in initView.
 */
package com.quavivik.hssubtask.listening

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.common.concurrent.TaskExecutor
import com.quavivik.hsinterface.download.HSDownloadHammer
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView
import com.quavivik.hsrecycleview.adapter.BaseRecyclerViewAdapter
import com.quavivik.hssubtask.R
import com.quavivik.hssubtask.listening.view.PlayListItem
import com.quavivik.hsutils.CollectionUtils
import com.quavivik.hsutils.UnitUtils
import com.quavivik.hsutils.getResString
import com.quavivik.hsutils.showToast
import com.quavivik.hsview.BasePopupController

class ListeningDownloadController(context: Context) : BasePopupController(context) {

  private var headerFooterRecyclerView: HeaderFooterRecyclerView? = null

  private var layoutManager: LinearLayoutManager? = null
  private var selectTextView: TextView? = null
  private var selectAllTextView: TextView? = null
  private var adapter: ListeningDownloadController.Adapter? = null
  private var downloadImageView: ImageView? = null
  /**
   * Starts as a no-op and is replaced on each show(); it is invoked with true only after the
   * selected items have been handed to the download queue.
   */
  private var dismissCallback: (isDismiss: Boolean) -> Unit = { _ ->  }

  override fun initView(): View {
    val rootView = LayoutInflater.from(context).inflate(R.layout.view_listening_donwload_pw, null, false)
    headerFooterRecyclerView = rootView.findViewById<View>(R.id.recycler_view) as HeaderFooterRecyclerView
    selectTextView = rootView.findViewById<View>(R.id.listening_download_select_text) as TextView
    selectAllTextView = rootView.findViewById<View>(R.id.listening_download_bt_select_all) as TextView
    downloadImageView = rootView.findViewById<View>(R.id.listening_download_bt_select_download) as ImageView
    adapter = Adapter()
    layoutManager = LinearLayoutManager(context)
    layoutManager?.orientation = LinearLayoutManager.VERTICAL
    headerFooterRecyclerView?.setLayoutManager(layoutManager)
    headerFooterRecyclerView?.setAdapter(adapter)
    rootView.findViewById<View>(R.id.listening_download_bt_close)?.setOnClickListener { v ->
      EventTracker.getInstance().start(v?.context, ListeningBIKeys.downloadCloseEvent()).commitEvent()
      dismissWithAnim()
    }
    // The empty listener makes the body consume its own taps instead of letting them pass to views
    // beneath it.
    rootView.findViewById<View>(R.id.body)?.setOnClickListener { }
    adapter?.mItemClickListener = { position, item ->
      updateSelectText()
    }
    downloadImageView?.setOnClickListener { v ->
      var s = adapter?.getSelectItemList()?.map { item -> item.playItem.id }?.joinToString { id -> id.toString() } ?: ""
      EventTracker.getInstance().start(v?.context, ListeningBIKeys.downloadClickEvent()).addParam("subtaskid", s)
        .commitEvent()
      // Disabling the button here means repeated taps cannot queue the same items again while the
      // task runs; the completion runnable re-enables it.
      downloadImageView?.isEnabled = false
      TaskExecutor.execute(Runnable {
        // The selection is read again inside the work runnable, so it reflects the map at the
        // moment the work runs.
        val list = adapter?.getSelectItemList()?.map { item ->
          ListeningAudioPlayItemHelper.buildDownloadItem(item.playItem)
        }
        HSDownloadHammer.addDownloadItems(list)
      }, Runnable{
        showToast(R.string.download_toast_add_download_success)
        dismissWithAnim();
        dismissCallback(true)
        downloadImageView?.isEnabled = true
      })
    }
    selectAllTextView?.setOnClickListener { v ->
      if (TextUtils.equals(selectAllTextView?.text, context.getString(R.string.download_all_select))) {
        adapter?.selectAll()
        selectAllTextView?.text = context.getString(R.string.download_all_unselect)
      } else {
        adapter?.unSelectAll()
        selectAllTextView?.text = context.getString(R.string.download_all_select)
      }
      updateSelectText()
    }


    return rootView
  }

  fun show(view: View, items: List<PlayListItem>?, changeCallback: (isDismiss: Boolean) -> Unit) {
    // Null or empty lists show nothing and keep the previous callback.
    if (!CollectionUtils.isEmpty(items) ) {
      adapter?.setItems(items)
      // Items must be set before the reset, because updateSelectText compares the selected count
      // with the new item count.
      cleanLastState()
      adapter?.notifyDataSetChanged()
      dismissCallback = changeCallback
      showView(view)
    }
  }

  private inner class Adapter : BaseRecyclerViewAdapter<PlayListItem>() {

    var mItemClickListener: ((position: Int, item: PlayListItem) -> Unit) = { position, item ->}
    /**
     * Toggling a row off stores false rather than removing the key, so counts and lists filter on
     * the value. Lookups depend on PlayListItem's equals and hashCode.
     */
    val mSelectItems: HashMap<PlayListItem, Boolean> = HashMap<PlayListItem, Boolean>()

    override fun getItemLayoutId(viewType: Int): Int {
      return R.layout.view_listening_donwload_item
    }


    override fun onBindContentItemViewHolder(contentViewHolder: RecyclerView.ViewHolder, position: Int) {
      super.onBindContentItemViewHolder(contentViewHolder, position)
      val viewHolder = MyViewHolder((contentViewHolder as BaseRecyclerViewAdapter.BaseRecyclerViewHolder))
      val itemData = getItemData(position)
      viewHolder.mTitleView?.text = itemData.playItem.title
      // The subtitle is the formatted sum of all media sizes, then two tabs and the task title;
      // for example, media of 1000 and 500 give formatFileSize(1500).
      viewHolder.mSubTitleView?.text = UnitUtils.formatFileSize(itemData.playItem.cmsMedia.sumBy { media -> media.size }.toLong()) +
          "\t\t" + itemData.playItem.task.title
      viewHolder.mCheckbox?.isChecked = isSelected(itemData)
      // flips the item's selection and keeps its checkbox in sync
      val toggleSelect = {
        val selected = !isSelected(itemData)
        mSelectItems[itemData] = selected
        viewHolder.mCheckbox?.isChecked = selected
      }
      // Tapping the checkbox area or the whole row toggles the item the same way. The listener
      // then refreshes the controller's summary text.
      viewHolder.mCheckboxLayout?.setOnClickListener {
        toggleSelect()
        mItemClickListener(position, itemData)
      }
      contentViewHolder.itemView.setOnClickListener {
        toggleSelect()
        mItemClickListener(position, itemData)
      }
    }

    /**
     * A key that is absent counts as unselected.
     */
    private fun isSelected(item : PlayListItem) = if (mSelectItems.containsKey(item)) mSelectItems.get(item)!! else false

    fun getSelectCount(): Int {
      return mSelectItems.filter { item -> item.value }.size
    }

    fun getSelectItemList(): List<PlayListItem> {
      return mSelectItems.filter { item -> item.value }.keys.toList()
    }

    fun selectAll() {
      for (item in getItems()) {
        mSelectItems.put(item, true)
      }
      // Rebinding every row makes each checkbox match the map.
      notifyDataSetChanged()
    }

    fun unSelectAll() {
      cleanAll()
      notifyDataSetChanged()
    }

    fun cleanAll() {
      mSelectItems.clear()
    }

    inner class MyViewHolder(holder: BaseRecyclerViewAdapter.BaseRecyclerViewHolder){
      var mCheckbox: CheckBox? = holder.findView<CheckBox>(R.id.download_checkbox)
      var mCheckboxLayout: View? = holder.findView<View>(R.id.download_checkbox_layout)
      var mTitleView: TextView? = holder.findView<TextView>(R.id.download_item_title)
      var mSubTitleView: TextView? = holder.findView<TextView>(R.id.download_item_subtitle)
    }
  }

  private fun cleanLastState() {
    // The reset clears the selection without rebinding; show() calls notifyDataSetChanged
    // afterwards.
    adapter?.cleanAll()
    selectAllTextView?.text = context.getString(R.string.download_all_select)
    downloadImageView?.setClickable(false)
    updateSelectText()
  }

  private fun updateSelectText() {
    val currentAdapter = adapter ?: return

    var selectCount = currentAdapter.getSelectCount()
    selectTextView?.let {
      // The string resource gets the count and the total bytes of every media item across the
      // selection, and the result is parsed as HTML.
      it.text = Html.fromHtml(getResString(R.string.download_trash_text, selectCount, UnitUtils.formatFileSize(currentAdapter.getSelectItemList().sumBy { item ->
        item.playItem.cmsMedia.sumBy { media -> media.size }
      }.toLong())))
    }

    // The button stays unclickable and shows the disabled icon until at least one item is
    // selected.
    if (selectCount > 0) {
      downloadImageView?.setImageResource(R.drawable.download_icon_download_green)
      downloadImageView?.setClickable(true)
    } else {
      downloadImageView?.setImageResource(R.drawable.download_icon_download_green_disable)
      downloadImageView?.setClickable(false)
    }
    // When every item is selected the label offers to unselect all; for example, 3 of 3 selected
    // switches it, while 2 of 3 shows "select all".
    if (selectCount == currentAdapter.getItems().size) {
      selectAllTextView?.text = context.getString(R.string.download_all_unselect)
    } else {
      selectAllTextView?.text = context.getString(R.string.download_all_select)
    }
  }
}
