/*
 * A vertical LinearLayout lays out item views in horizontal rows of getGroupChildCount() cells,
 * with an optional header inflated on demand from a ViewStub. Construction inflates the base
 * layout and pre-creates getDefaultGroupCount() * getGroupChildCount() unbound item views.
 * updateComponentData picks the element-body entry from the model's data list and passes its items
 * to setupItemViewDataSource. That method reuses, adds, blanks or hides views so the view count
 * matches the item count. updateComponentHeaderView finds the element-header entry and shows or
 * hides the header, and the listener setters forward to the header once it exists.
 */
package com.quavivik.cshelf.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import com.quavivik.cshelf.CShelfTypes
import com.quavivik.cshelf.R
import com.quavivik.cshelf.data.model.BaseActionMetadata
import com.quavivik.cshelf.data.model.BaseJsonModel
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.ElementHeaderModel
import com.quavivik.cshelf.bi.CShelfBIEventListener
import com.quavivik.cshelf.view.listener.ElementClickListener
import com.quavivik.common.util.Logger
import com.quavivik.hsutils.CollectionUtils

/**
 * ThemeData is the metadata handed to bindItemData, Model is the component whose data list holds
 * template elements, and ItemModel is the type of each bound item.
 */
abstract class BaseComponentGroupView<ThemeData : BaseActionMetadata,
        Model : BaseModel<ThemeData>, ItemModel : BaseModel<*>>
constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr), ComponentDataUpdateListener<ThemeData, Model> {

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    var headerView: ComponentHeaderView? = null

    var headerViewStub: ViewStub? = null
    var lineGroupView: LinearLayout? = null
    var contentGroupView: LinearLayout? = null
    /**
     * The setter reaches only an already inflated header; a header inflated later copies the
     * current value, so the listener may be set before or after the header appears.
     */
    var mCShelfBIEventListener: CShelfBIEventListener? = null
        set(value) {
            field = value
            headerView?.mCShelfBIEventListener = value
        }

    var mElementClickListener: ElementClickListener? = null
        set(value) {
            field = value
            headerView?.mElementClickListener = value
        }

    /**
     * Every view made by setupItemViews goes here in creation order, placeholders included, so
     * index k is the view bound to item k.
     */
    private val itemViews = mutableListOf<View>()

    protected var currentModel: BaseModel<ThemeData>? = null

    init {
        orientation = LinearLayout.VERTICAL
        LayoutInflater.from(context).inflate(R.layout.cshelf_view_component_base_group, this)

        headerViewStub = findViewById(R.id.component_base_group_header_stub)
        lineGroupView = findViewById(R.id.items_view)
        // With offset 0 and no placeholders, rows break every getGroupChildCount() views; for
        // example 2 groups of 3 give 6 views in 2 rows, left visible but empty because the
        // callback binds nothing.
        setupItemViews(getDefaultGroupCount() * getGroupChildCount(), 0, false) { itemView, index -> }
    }

    /**
     * When true, a row is started only when none exists, so every item lands in one horizontal
     * row.
     */
    open fun singleLine(): Boolean = false

    /**
     * 初始化最多可能的Item的Views
     */
    abstract fun getDefaultGroupCount(): Int

    abstract fun getGroupChildCount(): Int

    abstract fun getItemLayoutResId(position: Int): Int

    abstract fun bindItemData(
            view: View, themeData: ThemeData?, item: ItemModel,
            position: Int)

    /**
     * Each view's position is i + startIndexOffset, used for the layout id and the callback. A new
     * row starts when that position is a multiple of getGroupChildCount(), except for placeholders
     * or a single line. A row also starts whenever contentGroupView is null.
     */
    protected fun setupItemViews(totalChildCount: Int, startIndexOffset: Int,
                                 placeholder: Boolean,
                                 bindDataCallback: (View, Int) -> Unit) {
        val inflater = LayoutInflater.from(context)
        Logger.log("setupItemViews totalChildCount: $totalChildCount ,childViewCount: ${lineGroupView?.childCount}")
        for (i in 0..totalChildCount - 1) {
            if (((i + startIndexOffset)).rem(getGroupChildCount()) == 0 && !placeholder && !singleLine()
                || contentGroupView == null) {
                Logger.log("setupItemViews New LINE getGroupChildCount: ${getGroupChildCount()}, i: $i, startOf: $startIndexOffset")
                addNewLine()
            }
            val itemView = inflater.inflate(
                    getItemLayoutResId(i + startIndexOffset),
                    contentGroupView, false)
            val lp = itemView.layoutParams
            var llp: LinearLayout.LayoutParams? = null
            // Equal weight 1 splits the row width evenly; other params types are passed as null,
            // so addView falls back to the row's defaults.
            if (lp is LinearLayout.LayoutParams) {
                llp = lp
                lp.weight = 1.0f
            }
            contentGroupView?.addView(itemView, llp)
            if (placeholder) {
                itemView.visibility = INVISIBLE
            }
            bindDataCallback.invoke(itemView, i + startIndexOffset)
            itemViews.add(itemView)
        }
    }

    /**
     * contentGroupView always points at the newest row, which is where setupItemViews adds views.
     */
    private fun addNewLine() {
        contentGroupView = LinearLayout(context)
        contentGroupView?.orientation = LinearLayout.HORIZONTAL
        contentGroupView?.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lineGroupView?.addView(contentGroupView)
    }

    /**
     * Any element that is not a BaseJsonModel throws in the cast, and the catch turns that into an
     * empty list. An empty list still reaches setupItemViewDataSource, where it hides and drops
     * all existing views.
     */
    @Suppress("UNCHECKED_CAST")
    override fun updateComponentData(model: Model?) {
        try {
            currentModel = model
            currentModel?.run {
                val items = try {
                    if (CollectionUtils.isEmpty(data as? List<*> ?: listOf<Any>())) {
                        listOf<ItemModel>()
                    } else {
                        ((data as? List<*> ?: arrayListOf<Any>())
                                .asSequence()
                                // 取值, 因为是BaseJsonModel, 反序列化的时候是直接用泛型类型声明的
                                .map { it as BaseJsonModel<*, *> }
                                // 取出ElementBody等的BaseComponentModel类型
                                .find { CShelfTypes.Template.templateElementBody == it.template }
                                ?.data as? List<ItemModel>) ?: listOf()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    listOf<ItemModel>()
                }
                items?.let {
                    setupItemViewDataSource(model?.metadata, it)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun setupItemViewDataSource(metadata: ThemeData?, data: List<ItemModel>?) {
        data?.let {
            Logger.log("setupItemViews: setupItemViewDataSource data.size:  ${it.size} , itemViews.size: ${itemViews.size}," +
                    " childCount:${lineGroupView?.childCount} ")
            // Branch for at least as many items as views. If there are more rows than items /
            // getGroupChildCount() (integer division), everything is rebuilt. Example: 3 per row,
            // 2 existing views in 1 row, 2 items gives 1 > 0, so the list is cleared; 2 views plus
            // 1 placeholder are then created.
            if (it.size >= itemViews.size) {
                // 已存在的 itemViews可以复用, 如果原有的itemViews过于多了，需要移除
                if ((lineGroupView?.childCount ?: 0) > it.size / getGroupChildCount()) {
                    lineGroupView?.removeAllViews()
                    contentGroupView = null
                    itemViews.clear()
                }
                // Existing views are rebound in place by index; earlier placeholders become
                // visible and receive real items.
                itemViews.forEachIndexed { index, view ->
                    view.visibility = View.VISIBLE
                    // 已存在Views直接赋值, 不用再初始化
                    bindItemData(view, metadata, it[index], index)
                }
                val size = itemViews.size
                // 新增的items
                if (it.size > itemViews.size) {
                    val itemViewSize = it.subList(size, it.size).size
                    // Creating from offset size keeps row breaks and positions continuous with the
                    // reused views.
                    setupItemViews(itemViewSize, size, false) { view, i ->
                        view.visibility = View.VISIBLE
                        bindItemData(view, metadata, it[i], i)
                    }
                    // item数据 不能正好被line 的count数整除
                    if (it.size % getGroupChildCount() != 0) {
                        // The last row is padded to full width. With 3 per row and 7 items, 3 - 7
                        // % 3 = 2 invisible views are added to the current row and also kept in
                        // itemViews.
                        val placeHolderViewSize = getGroupChildCount() - it.size % getGroupChildCount()
                        setupItemViews(placeHolderViewSize, -1, true) { view, i ->
                        }
                    }
                }
            } else {
                // 只复用部分已存在的itemViews
                val existsViews = itemViews.subList(0, it.size)
                existsViews.forEachIndexed { index, view ->
                    // 已存在Views直接赋值, 不用再初始化
                    view.visibility = View.VISIBLE
                    bindItemData(view, metadata, it[index], index)
                }
                var placeHolderViewSize = 0
                // item数据 不能正好被line 的count数整除
                if (it.size % getGroupChildCount() != 0) {
                    // Views just after the items go INVISIBLE to keep cells aligned. With 3 per
                    // row, 6 views and 2 items, view 2 becomes a placeholder.
                    placeHolderViewSize = getGroupChildCount() - it.size % getGroupChildCount()
                    itemViews.subList(it.size, it.size + placeHolderViewSize).forEach {
                        it.visibility = View.INVISIBLE
                    }
                }
                // 已有的itemViews 多余的view移除
                itemViews.filterIndexed { index, view ->
                    index >= it.size + placeHolderViewSize
                }.forEach {
                    it.visibility = View.GONE
                }
                itemViews.removeAll(itemViews.filterIndexed { index, view ->
                    index >= it.size + placeHolderViewSize
                })
            }
        }
    }

    override fun updateComponentHeaderView(model: Model?) {
        // A null headerView, not yet inflated, makes this a no-op.
        fun showHeader(show: Boolean) {
            headerView?.visibility = if (show) VISIBLE else View.GONE
        }
        if (model != null) {
            val elements = try {
                model.data as? List<*> ?: listOf<Any>()
            } catch (e: Exception) {
                e.printStackTrace()
                listOf<Any>()
            }
            // The first element whose template is the element header counts, and only if it is an
            // ElementHeaderModel.
            val header = if (CollectionUtils.isEmpty(elements)) {
                null
            } else {
                elements.asSequence()
                        .map { it as BaseJsonModel<*, *> }
                        .find { CShelfTypes.Template.templateElementHeader == it.template } as? ElementHeaderModel
            }
            if (header == null || header.metadata == null) {
                showHeader(false)
            } else {
                // The stub is inflated once, guarded by headerView being null; the listeners are
                // copied here because the setters could not reach the header earlier.
                if (headerView == null) {
                    headerViewStub?.inflate()
                    headerView = findViewById(R.id.component_base_group_header)
                    headerView?.mCShelfBIEventListener = mCShelfBIEventListener
                    headerView?.mElementClickListener = mElementClickListener
                }
                showHeader(true)
                headerView?.let { view ->
                    val headerElements = try {
                        model.data as? List<*> ?: listOf<Any>()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        listOf<Any>()
                    }
                    val headerModel = if (CollectionUtils.isEmpty(headerElements)) {
                        null
                    } else {
                        headerElements.asSequence()
                                .map { it as BaseJsonModel<*, *> }
                                .find { CShelfTypes.Template.templateElementHeader == it.template } as? ElementHeaderModel
                    }
                    // The header model is found again with the same search and passed with the
                    // whole model and its metadata.
                    view.setupData(model, headerModel, model.metadata)
                }
            }
        } else {
            showHeader(false)
        }
    }

    /**
     * This does nothing here; theme data reaches items only as the metadata argument to
     * bindItemData.
     */
    override fun updateComponentTheme(t: ThemeData?) {
    }
}
