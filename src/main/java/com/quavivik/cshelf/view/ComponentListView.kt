/*
 * Shows a frame as an optional header plus a list of image rows, each with a title, subtitle,
 * thumbnail and divider, and sends row taps to a click listener or to analytics and an action
 * dispatcher. The host gives the frame model to updateComponentHeaderView and updateComponentData.
 * The header side looks for the element with the header template, and the list side takes the rows
 * from the element with the body template. The list height is set by hand from one measured row,
 * so the whole list fits inside its parent. Listeners set on this view are also passed on to the
 * header view, so header and rows report through the same callbacks.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.quavivik.cshelf.CShelfConstants
import com.quavivik.cshelf.CShelfTypes
import com.quavivik.cshelf.R
import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata
import com.quavivik.cshelf.data.model.BaseElementImageModel
import com.quavivik.cshelf.data.model.BaseJsonModel
import com.quavivik.cshelf.data.model.ElementHeaderModel
import com.quavivik.cshelf.data.model.FrameListModel
import com.quavivik.cshelf.getAlphaColor
import com.quavivik.cshelf.image.CShelfActionHelper
import com.quavivik.cshelf.image.ImageHelper
import com.quavivik.cshelf.bi.BIExtData
import com.quavivik.cshelf.bi.CShelfBIEventListener
import com.quavivik.cshelf.bi.CShelfBIKey
import com.quavivik.cshelf.view.listener.ElementClickListener
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer
import com.quavivik.hsutils.CollectionUtils
import com.lordario.andex.select
import com.lordario.andex.view.find
import com.lordario.andex.view.getViewWithHolder

/**
 * JvmOverloads creates the one-, two- and three-argument constructors that Android uses for code
 * and XML inflation; the context is force-unwrapped, so a null context throws at construction.
 */
open class ComponentListView @JvmOverloads constructor(
        context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context!!, attrs, defStyleAttr), ComponentDataUpdateListener<FrameListModel.Metadata, FrameListModel> {

    private lateinit var mListView: ListView

    private lateinit var mHeaderView: ComponentHeaderView

    /**
     * Rows shown by the adapter; null until updateComponentData first gets a non-null model, and
     * then empty rather than null when parsing fails.
     */
    private var mList: List<BaseElementImageModel<BaseElementDataItemMetadata>>? = null

    /**
     * Last model given to updateComponentData, possibly null; row colors and the frame id sent in
     * analytics are read from it.
     */
    private var mCShelfComponentListModel: FrameListModel? = null

    /**
     * The setter writes through to mHeaderView, which initView sets during construction, so
     * assigning it afterwards is fine.
     */
    var mCShelfBIEventListener: CShelfBIEventListener? = null
        set(value) {
            field = value
            mHeaderView.mCShelfBIEventListener = value
        }

    private val mAdapter = ListAdapter()

    var mElementClickListener: ElementClickListener? = null
        set(value) {
            field = value
            mHeaderView.mElementClickListener = value
        }


    private inner class ListAdapter : BaseAdapter() {

        override fun getItem(position: Int): BaseElementImageModel<BaseElementDataItemMetadata>? = mList?.get(position)

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        override fun getCount(): Int = mList?.size ?: 0

        /**
         * Rows are recycled through convertView, so every field, including divider visibility, is
         * set again on each call. Title, subtitle and divider all take the frame's textColor, each
         * with its own alpha constant.
         */
        override fun getView(i: Int, convertView: View?, parent: ViewGroup): View {
            val view: View = convertView ?: LayoutInflater.from(context).inflate(R.layout.cshelf_view_component_list_item_wrap, parent, false)
            val imageView: ImageView = getViewWithHolder(view, R.id.view_component_list_item_img)
            val titleView: TextView = getViewWithHolder(view, R.id.view_component_list_item_title)
            val summaryView: TextView = getViewWithHolder(view, R.id.view_component_list_item_subtitle)
            val dividerView: View = getViewWithHolder(view, R.id.cshelf_view_component_list_item_divider)
            val element: BaseElementImageModel<BaseElementDataItemMetadata>? = getItem(i)
            titleView.text = element?.metadata?.title
            titleView.setTextColor(getAlphaColor(mCShelfComponentListModel?.metadata?.textColor,
                    CShelfConstants.colorConfigAlphaListTitle
            ))
            summaryView.text = element?.metadata?.subtitle
            summaryView.setTextColor(getAlphaColor(mCShelfComponentListModel?.metadata?.textColor,
                    CShelfConstants.colorConfigAlphaListDesc))

            HJImageLoaderHammer.instance.displayImage(
                    ImageHelper.smallImageUrlFormat(element?.metadata?.imageUrl, false), imageView)
            // Visibility depends on whether this is the first row, so dividers appear only between
            // rows.
            dividerView.visibility = (i == 0).select(View.GONE, View.VISIBLE)
            dividerView.setBackgroundColor(getAlphaColor(mCShelfComponentListModel?.metadata?.textColor, CShelfConstants.colorConfigAlphaListDivider))
            return view
        }

    }

    /**
     * The header shows only when an element with the header template exists, is an
     * ElementHeaderModel and has non-null metadata; a null model, unreadable data or a missing
     * header all hide it.
     */
    override fun updateComponentHeaderView(model: FrameListModel?) {
        val visibilityChanger = { visible: Boolean ->
            mHeaderView.visibility = if (visible) View.VISIBLE else View.GONE
        }
        model?.let {
            val elements: List<BaseJsonModel<*, *>> = try {
                model.data as? List<BaseJsonModel<*, *>> ?: emptyList()
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
            val elementMetadata: ElementHeaderModel? = if (CollectionUtils.isEmpty(elements)) {
                null
            } else {
                elements.firstOrNull {
                    CShelfTypes.Template.templateElementHeader == (it as BaseJsonModel<*, *>).template
                } as? ElementHeaderModel
            }
            if (elementMetadata?.metadata != null) {

                visibilityChanger(true)
                mHeaderView.setupData(model, elementMetadata, model.metadata)
            } else {

                visibilityChanger(false)
            }
        } ?: {
            visibilityChanger(false)
            Unit
        }.invoke()
    }

    override fun updateComponentTheme(themeData: FrameListModel.Metadata?) {

    }

    /**
     * The model is stored even when null, but then mList and the adapter are left as they were.
     * Any failure while picking out the rows gives an empty list instead of an exception.
     */
    override fun updateComponentData(model: FrameListModel?) {
        mCShelfComponentListModel = model
        model?.let {

            mList = try {
                val elements: List<BaseJsonModel<*, *>> = try {
                    model.data as? List<BaseJsonModel<*, *>> ?: emptyList()
                } catch (e: Exception) {
                    e.printStackTrace()
                    emptyList()
                }
                if (CollectionUtils.isEmpty(elements)) {
                    emptyList()
                } else {
                    (elements.firstOrNull {
                        CShelfTypes.Template.templateElementBody == (it as BaseJsonModel<*, *>).template
                    } as BaseJsonModel<*, *>?)?.let {
                        // Because of type erasure, this cast checks only that data is a List; the
                        // element types are not checked here.
                        it.data as? List<BaseElementImageModel<BaseElementDataItemMetadata>>
                    } ?: emptyList()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList()
            }
            // The height is computed before the adapter is attached and refreshed, using the
            // adapter directly on the new mList.
            resetListHeight()
            mListView.adapter = mAdapter
            mAdapter.notifyDataSetChanged()
        }
    }

    // Sets the list height to the measured height of all rows plus dividers.
    private fun resetListHeight() {

        // If there are no rows, the list keeps its previous height.
        val list: List<BaseElementImageModel<BaseElementDataItemMetadata>> = mList ?: return

        if (list.isEmpty()) {
            return
        }


        // Only the first row is measured, and every row is assumed to be that tall.
        var view: View = mAdapter.getView(0, null, mListView)
        measureView(view)


        var totalHeight: Int = view.measuredHeight * list.size


        // Example: 3 rows of 120 px with a 2 px divider give 360 + 2 × 2 = 364 px.
        totalHeight += mListView.dividerHeight * (list.size - 1)


        val paddingHeight: Int = mListView.paddingBottom + mListView.paddingTop

        mListView.run {
            layoutParams.height = totalHeight
            // Assigning layoutParams again, instead of only changing the height field, makes the
            // ListView request a new layout so that the new height takes effect.
            this@ComponentListView.mListView.layoutParams = layoutParams
        }
    }

    /**
     * Measures a detached row. It defaults to match-parent width and wrap-content height when the
     * row has no layout params.
     */
    private fun measureView(child: View) {

        var layoutParams: ViewGroup.LayoutParams? = child.layoutParams

        layoutParams ?: let {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        // The parent spec passed here is 0, which is size zero in UNSPECIFIED mode, so the width
        // is not limited by the list's real width.
        val childWidthSpec: Int = getChildMeasureSpec(0, 0, layoutParams!!.width)
        val childHeightSpec: Int
        val lpHeight: Int = layoutParams!!.height
        // A positive fixed height is used exactly; wrap or match values measure unconstrained, so
        // the row reports its natural height.
        childHeightSpec = if (lpHeight > 0) {
            View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY)
        } else {
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        }

        child.measure(childWidthSpec, childHeightSpec)
    }

    /**
     * Inflates the layout into this FrameLayout and then looks up the child views by id, so the
     * layout must contain both the list and the header ids.
     */
    private fun initView() {

        LayoutInflater.from(context).inflate(R.layout.cshelf_view_component_list, this)
        mListView = find(R.id.view_component_list_listview)
        mHeaderView = find(R.id.view_component_list_header)
        mListView.setOnItemClickListener { _, view, i, _ ->
            var consume = false
            mElementClickListener?.let {
                // The click listener gets the first chance; if it returns true, the analytics
                // event and the default action are skipped.
                consume = it.onElementClick(view, mList?.get(i), CShelfTypes.Template.templateFrameList)
            }
            if (!consume) {
                mCShelfBIEventListener?.let {
                    val element = mList?.get(i)
                    // The frame id comes from the stored model, listId and itemId both carry the
                    // element id, and the index is sent as its decimal string.
                    it.onBIEventCommit(
                            CShelfBIKey.discoverList,
                            BIExtData.create()
                                    .addExtData(
                                            CShelfBIKey.frameId,
                                            mCShelfComponentListModel?.id
                                    ).addExtData(
                                            CShelfBIKey.listId, element?.id
                                    ).addExtData(
                                            CShelfBIKey.list, element?.metadata?.title
                                    ).addExtData(
                                            CShelfBIKey.url, element?.metadata?.actionValue
                                    ).addExtData(
                                            CShelfBIKey.itemId, element?.id
                                    ).addExtData(CShelfBIKey.index, "$i")
                                    .build()
                    )
                }
                CShelfActionHelper.dispatchAction(view, mList?.get(i)?.metadata)
            }
        }
    }

    /**
     * Runs after the property initializers above it, so the views exist before any caller can
     * reach the listener setters.
     */
    init {
        initView()
    }

}
