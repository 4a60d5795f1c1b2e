/*
 * Maps a list of serializable frame models to component views in a RecyclerView.
 * getContentItemViewType picks a view type from the model's class, and for a grid model from the
 * template of its first element. getItemLayoutId turns that type into a layout, and
 * onBindContentItemViewHolder works the type out again to find the matching component view in the
 * holder and hand it its model. The bind step also hands the view the BI listener and a click
 * callback that carries the row position to the ICShelfViewAdapterCallback. removeItem rebinds the
 * later rows so those positions stay current.
 */
package com.quavivik.cshelf

import android.support.v7.widget.RecyclerView
import android.view.View
import com.quavivik.cshelf.data.model.BaseJsonModel
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.FrameCarouselModel
import com.quavivik.cshelf.data.model.FrameGridModel
import com.quavivik.cshelf.data.model.FrameListItemWrapModel
import com.quavivik.cshelf.data.model.FrameListModel
import com.quavivik.cshelf.data.model.FrameSeparatorModel
import com.quavivik.cshelf.data.model.FrameSwiperModel
import com.quavivik.cshelf.bi.CShelfBIEventListener
import com.quavivik.cshelf.view.ComponentBannerView
import com.quavivik.cshelf.view.ComponentBeanView
import com.quavivik.cshelf.view.ComponentBrickView
import com.quavivik.cshelf.view.ComponentDividerView
import com.quavivik.cshelf.view.ComponentListItemWrapView
import com.quavivik.cshelf.view.ComponentListView
import com.quavivik.cshelf.view.ComponentSwiperView
import com.quavivik.cshelf.view.ComponentTofuView
import com.quavivik.cshelf.view.listener.ElementClickListener
import com.quavivik.cshelf.view.listener.ICShelfViewAdapterCallback
import com.quavivik.hsrecycleview.adapter.BaseRecyclerViewAdapter
import com.quavivik.hsutils.CollectionUtils
import java.io.Serializable

/**
 * The BI listener and the click callback are vars. A bind reads the BI listener at that moment,
 * and ElementClickCallback reads the click callback only when a click happens, so replacing the
 * click callback also affects rows that are already bound.
 */
open class CShelfComponentsAdapter(dataSource: List<Serializable>?,
                                   var mCShelfBIEventListener: CShelfBIEventListener,
                                   var mElementClickListener: ICShelfViewAdapterCallback)
    : BaseRecyclerViewAdapter<Serializable>(dataSource) {

    /**
     * The view types chain upward from 0: BANNER is 1, BEAN 2, TOFU 3, LIST 4, LIST_ITEM 5,
     * DIVIDER 6, BRICK 7 and SWIPER 8. A new type must be added to getItemLayoutId,
     * getContentItemViewType and onBindContentItemViewHolder alike.
     */
    protected val VIEW_TYPE_LIST_NULL = 0

    protected val VIEW_TYPE_BANNER = VIEW_TYPE_LIST_NULL + 1

    protected val VIEW_TYPE_BEAN = VIEW_TYPE_BANNER + 1

    protected val VIEW_TYPE_TOFU = VIEW_TYPE_BEAN + 1

    protected val VIEW_TYPE_LIST = VIEW_TYPE_TOFU + 1

    protected val VIEW_TYPE_LIST_ITEM = VIEW_TYPE_LIST + 1

    protected val VIEW_TYPE_DIVIDER = VIEW_TYPE_LIST_ITEM + 1

    protected val VIEW_TYPE_BRICK = VIEW_TYPE_DIVIDER + 1

    protected val VIEW_TYPE_SWIPER = VIEW_TYPE_BRICK + 1

    /**
     * VIEW_TYPE_LIST_NULL (0) has no branch here, so an unrecognised model gets the list-item-wrap
     * layout. onBindContentItemViewHolder also has no branch for 0, so that row is never filled.
     */
    override fun getItemLayoutId(viewType: Int): Int = when (viewType) {
        VIEW_TYPE_BANNER -> R.layout.cshelf_view_item_banner
        VIEW_TYPE_BEAN -> R.layout.cshelf_view_item_bean
        VIEW_TYPE_TOFU -> R.layout.cshelf_view_item_tofu
        VIEW_TYPE_LIST -> R.layout.cshelf_view_item_list
        VIEW_TYPE_LIST_ITEM -> R.layout.cshelf_view_item_list_item_wrap
        VIEW_TYPE_DIVIDER -> R.layout.cshelf_view_item_divider
        VIEW_TYPE_BRICK -> R.layout.cshelf_view_item_brick
        VIEW_TYPE_SWIPER -> R.layout.cshelf_view_item_swiper
        else -> R.layout.cshelf_view_item_list_item_wrap
    }

    /**
     * position indexes items directly. The cast to Serializable matches the adapter's element
     * type, and the when below tests the concrete model class.
     */
    override fun getContentItemViewType(position: Int): Int {
        val serializable = items[position] as Serializable
        return when (serializable) {
            is FrameCarouselModel -> VIEW_TYPE_BANNER
            is FrameGridModel -> {
                val gridModel = items[position] as FrameGridModel
                // the grid's elements are the data of its first component carrying the elements template
                val elements: List<BaseModel<*>> = try {
                    // If data is not a list, as? gives null and the result falls back to an empty
                    // list. The element type is not checked here, so elements that are not
                    // BaseJsonModel only fail later when they are read.
                    val components = try {
                        gridModel.data as? List<BaseJsonModel<*, *>> ?: emptyList()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        emptyList<BaseJsonModel<*, *>>()
                    }
                    if (CollectionUtils.isEmpty(components)) {
                        emptyList()
                    } else {
                        val allComponents = try {
                            gridModel.data as? List<BaseJsonModel<*, *>> ?: emptyList()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            emptyList<BaseJsonModel<*, *>>()
                        }
                        // The elements are taken from the first component whose template equals
                        // templateElementBody. If no component matches, elementsComponent is null
                        // and the grid is treated as having no elements.
                        val elementsComponent = if (!CollectionUtils.isEmpty(allComponents)) {
                            allComponents.firstOrNull {
                                CShelfTypes.Template.templateElementBody == it.template
                            }
                        } else {
                            null
                        }
                        // That component's own data becomes the element list, or an empty list if
                        // it is not a list.
                        elementsComponent?.data as? List<BaseModel<*>> ?: emptyList()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    emptyList()
                }
                // Only the first element decides the grid's view type. For example, elements with
                // the templates tofu and then bean give VIEW_TYPE_TOFU (3), and an empty list
                // gives a null template and so VIEW_TYPE_BEAN (2).
                val template = if (CollectionUtils.isEmpty(elements)) null else elements.first().template
                if (template == null)
                    VIEW_TYPE_BEAN
                else {
                    // A template other than bean, tofu or brick also falls back to the bean view.
                    when (template) {
                        CShelfTypes.Template.templateElementBean -> VIEW_TYPE_BEAN
                        CShelfTypes.Template.templateElementTofu -> VIEW_TYPE_TOFU
                        CShelfTypes.Template.templateElementBrick -> VIEW_TYPE_BRICK
                        else -> VIEW_TYPE_BEAN
                    }
                }

            }
            is FrameListModel -> VIEW_TYPE_LIST
            is FrameListItemWrapModel -> VIEW_TYPE_LIST_ITEM
            is FrameSeparatorModel -> VIEW_TYPE_DIVIDER
            is FrameSwiperModel -> VIEW_TYPE_SWIPER
            else -> VIEW_TYPE_LIST_NULL
        }


    }

    /**
     * The view type is worked out again with the same method the adapter used to choose the
     * layout, so the view id looked up exists in the inflated holder. Each branch casts the data
     * with as?, so a mismatched model reaches the view as null instead of throwing.
     */
    override fun onBindContentItemViewHolder(contentViewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = contentViewHolder as BaseRecyclerViewAdapter.BaseRecyclerViewHolder

        val viewType = this.getContentItemViewType(position)
        if (viewType == VIEW_TYPE_BANNER) {
            val componentBannerView = holder.findView<ComponentBannerView>(R.id.view_item_cshelf_banner)
            val data = getItemData(position)
            componentBannerView.updateCarouselModel(data as? FrameCarouselModel)
            componentBannerView.mCShelfBIEventListener = mCShelfBIEventListener
            // Each bind creates a new callback that holds this bind's position. A row whose
            // position changes without a rebind would report its old position on click.
            componentBannerView.mElementClickListener = ElementClickCallback(position)
        }
        else if (viewType == VIEW_TYPE_BEAN) {
            val componentBeanView = holder.findView<ComponentBeanView<*, *>>(R.id.view_item_cshelf_bean)
            val data = getItemData(position)
            componentBeanView.updateComponentModel(data as? FrameGridModel)
            componentBeanView.mCShelfBIEventListener = mCShelfBIEventListener
            componentBeanView.mElementClickListener = ElementClickCallback(position)
        }
        else if (viewType == VIEW_TYPE_TOFU) {
            val componentBeanView = holder.findView<ComponentTofuView<*, *>>(R.id.view_item_cshelf_tofu)
            val data = getItemData(position)
            componentBeanView.updateComponentModel(data as? FrameGridModel)
            componentBeanView.mCShelfBIEventListener = mCShelfBIEventListener
            componentBeanView.mElementClickListener = ElementClickCallback(position)
        }
        else if (viewType == VIEW_TYPE_BRICK) {
            val componentBeanView = holder.findView<ComponentBrickView<*, *>>(R.id.view_item_cshelf_brick)
            val data = getItemData(position)
            componentBeanView.updateComponentModel(data as? FrameGridModel)
            componentBeanView.mCShelfBIEventListener = mCShelfBIEventListener
            componentBeanView.mElementClickListener = ElementClickCallback(position)
        }
        else if (viewType == VIEW_TYPE_LIST) {
            val componentListView = holder.findView<ComponentListView>(R.id.view_item_cshelf_list)
            val data = getItemData(position)
            componentListView.updateComponentModel(data as? FrameListModel)
            componentListView.mCShelfBIEventListener = mCShelfBIEventListener
            componentListView.mElementClickListener = ElementClickCallback(position)
        }
        else if (viewType == VIEW_TYPE_LIST_ITEM) {
            val componentListItemWrapView = holder.findView<ComponentListItemWrapView>(R.id.view_item_cshelf_list_item_wrap)
            val data = getItemData(position)
            componentListItemWrapView.updateComponentModel(data as? FrameListItemWrapModel)
            componentListItemWrapView.mCShelfBIEventListener = mCShelfBIEventListener
            componentListItemWrapView.mElementClickListener = ElementClickCallback(position)
        }
        else if (viewType == VIEW_TYPE_DIVIDER) {
            // The divider gets its model only and is given no BI or click listener.
            val componentDividerView = holder.findView<ComponentDividerView>(R.id.view_item_cshelf_divider)
            val data = getItemData(position)
            componentDividerView.updateComponentModel(data as? FrameSeparatorModel)
        }
        else if (viewType == VIEW_TYPE_SWIPER) {
            val componentSwiperView = holder.findView<ComponentSwiperView>(R.id.view_item_cshelf_swiper)
            val data = getItemData(position)
            componentSwiperView.updateComponentModel(data as? FrameSwiperModel)
            componentSwiperView.mCShelfBIEventListener = mCShelfBIEventListener
            componentSwiperView.mElementClickListener = ElementClickCallback(position)
        }
    }

    /**
     * If items is null, nothing is removed, but the notify calls below still run.
     */
    fun removeItem(position: Int) {
        items?.removeAt(position)
        // The later rows are rebound too, so their ElementClickCallback gets its new clickPosition.
        notifyItemRemoved(position)
        // The changed range runs from the removed index to the end of the content. For example, if
        // contentItemCount reads 4 after index 1 is removed, rows 1 to 3 are rebound with their
        // new positions.
        notifyItemRangeChanged(position, contentItemCount - position)
    }

    /**
     * The inner class reads the adapter's mElementClickListener at click time. clickPosition is a
     * var fixed when the callback is created at bind time.
     */
    inner class ElementClickCallback(var clickPosition: Int): ElementClickListener {

        override fun onElementClick(elementView: View, elementData: BaseModel<*>?, template: String): Boolean {
            // The Boolean returned by the adapter-level callback is passed back to the view
            // unchanged.
            return mElementClickListener.onElementClick(elementView, elementData, template, clickPosition)
        }
    }
}
