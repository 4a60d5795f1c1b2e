/*
 * Shows a two-column grid of checkable GuideTag items between a header and a footer, and keeps a
 * running list of the selected tags. Tapping an item flips its isSelected flag, updates
 * mSelectedList and the item's checkbox, then passes the list to mOnSelectedListChangedCallback.
 * initData swaps in a new tag list and resets the selection from the tags' own flags. It then
 * fires the callback once and schedules the re-enter animation. Tapping the footer starts the
 * guide finish animation on the hosting GuideActivity and records a stats event.
 */
package com.quavivik.normandy.app.guide.view

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.quavivik.framework.stats.StatsManager
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView
import com.quavivik.hsrecycleview.adapter.HeaderFooterRecyclerViewAdapter
import com.quavivik.hsrecycleview.adapter.OnItemClickListener
import com.quavivik.normandy.R
import com.quavivik.normandy.app.guide.GuideActivity
import com.quavivik.normandy.app.guide.GuideEvents
import com.quavivik.normandy.app.guide.helper.GuideLessonContentCategoryViewAnimHelper
import com.quavivik.normandy.app.guide.helper.GuideThemeHelper
import com.quavivik.normandy.app.guide.model.GuideTag

class GuideLessonContentCategoryView(context: Context?,
                                     attrs: AttributeSet?,
                                     defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the live mSelectedList instance, so any later change to that list is also visible
     * to whoever kept it; by default nothing happens.
     */
    var mOnSelectedListChangedCallback: (selectedList: MutableList<GuideTag>) -> Unit = {
    }

    /**
     * Kept in step with each tag's isSelected flag by the click handler and by initData.
     */
    var mSelectedList: MutableList<GuideTag> = mutableListOf()
    lateinit var mRecyclerView: HeaderFooterRecyclerView
    lateinit var mFooterView: TextView
    lateinit var mAdapter: MyGuideLessonAdapter
    lateinit var mAnimHelper: GuideLessonContentCategoryViewAnimHelper

    init {
        inflate(context, R.layout.view_guide_lesson_category, this)
        mRecyclerView = findViewById<View>(R.id.recyclerView) as HeaderFooterRecyclerView
        mRecyclerView.setHasFixedSize(true)
        // Two columns per row; the span lookup set in initData makes the header and footer fill a
        // whole row.
        mRecyclerView.layoutManager = GridLayoutManager(context, 2)
        mRecyclerView.addHeaderView(LayoutInflater.from(context)
                .inflate(R.layout.view_guide_category_header, mRecyclerView, false))
        var footer = LayoutInflater.from(context)
                .inflate(R.layout.view_guide_category_footer, mRecyclerView, false)
        mRecyclerView.addFooterView(footer)
        mFooterView = footer.findViewById<View>(R.id.guide_footer_text) as TextView
        // The context must be a GuideActivity, otherwise this cast throws ClassCastException when
        // the footer is tapped.
        mFooterView.setOnClickListener {
            (context as GuideActivity).startGuideFinishAnim(2)
            StatsManager.getInstance().onErrorEvent(context, GuideEvents.GUIDE_STARTED_NORMANDY.id)
        }
        mAdapter = MyGuideLessonAdapter()
        mAdapter.setOnItemClickListener(object : OnItemClickListener<GuideTag> {
            override fun onItemClick(itemView: View, position: Int, item: GuideTag) {
                // The contains check stops a tag from being added twice, and remove does nothing
                // if the tag is absent.
                val isChecked = !item.isSelected
                item.isSelected = isChecked
                if (isChecked) {
                    if (!mSelectedList.contains(item)) {
                        mSelectedList.add(item)
                    }
                } else {
                    mSelectedList.remove(item)
                }
                (itemView.findViewById<View>(R.id.category) as CheckBox).isChecked = isChecked
                mOnSelectedListChangedCallback(mSelectedList)
            }
        })
        mAnimHelper = GuideLessonContentCategoryViewAnimHelper(mRecyclerView)
    }

    fun initData(list: MutableList<GuideTag>) {
        // Cleared first so tags from a previous list don't linger; it is rebuilt from the
        // isSelected flags further down.
        mSelectedList.clear()
        mAdapter.setDataList(list)
        (mRecyclerView.layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

            // header and footer take the full row width
            override fun getSpanSize(position: Int): Int {
                // The header sits at position 0 and the footer after every content item. With 5
                // tags, positions 1 to 5 take one column each and position 6 takes both.
                if (position == 0 || position == list.size + 1) {
                    return 2
                }
                return 1
            }

        }
        mFooterView.setTextColor(resources.getColor(GuideThemeHelper.getResourceId(R.attr.guide_footer_color)))
        // The adapter is attached only on the first call; later calls refresh the grid and jump
        // back to the top.
        if (mRecyclerView.adapter == null) {
            mRecyclerView.adapter = mAdapter
        } else {
            mAdapter.notifyDataSetChanged()
            mRecyclerView.scrollToPosition(0)
        }
        val selectedItems = list.filter { it.isSelected }
        selectedItems.forEach {
            mSelectedList.add(it)
        }
        mOnSelectedListChangedCallback(mSelectedList)
        // Starts the re-enter animation 610 ms after the data is shown.
        mRecyclerView.postDelayed({ mAnimHelper.startReenterAnim() }, 610)
    }

    class MyGuideLessonAdapter : HeaderFooterRecyclerViewAdapter<GuideTag>() {

        override fun setDataList(list: MutableList<GuideTag>?) {
            super.setDataList(list)
        }

        override fun onCreateContentItemViewHolder(parent: ViewGroup, contentViewType: Int): RecyclerView.ViewHolder? {
            return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_guide_lesson_category, parent, false))
        }

        override fun onBindContentItemViewHolder(contentViewHolder: RecyclerView.ViewHolder, position: Int) {
            if (contentViewHolder is MyViewHolder) {
                // Position is used directly as an index into items, and the background is resolved
                // from the current guide theme on every bind.
                val item = items.get(position)
                contentViewHolder.mCategoryView.setBackgroundResource(GuideThemeHelper.getResourceId(R.attr.guide_category_bg))
                contentViewHolder.mCategoryView.text = item.title
                contentViewHolder.mCategoryView.isChecked = item.isSelected
            }
        }

        class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            lateinit var mCategoryView: CheckBox

            init {
                mCategoryView = itemView.findViewById<View>(R.id.category) as CheckBox
            }
        }
    }

}
