/*
 * Displays a card holding a vertical list of HSTagNode items, plus an optional tip view that stays
 * visible while the list can still scroll down and scrolls the list when tapped. Callers run
 * initData to switch the tip on, then setData to fill or refresh the list. The tip logic reads
 * recyclerView and bottomTipsView, which are found once in init.
 */
package com.quavivik.content.slide.view

import android.content.Context
import android.support.v7.widget.CardView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.quavivik.content.slide.R
import com.quavivik.hsmark.model.HSTagNode
import com.quavivik.hsrecycleview.DividerItemDecoration
import com.quavivik.hsrecycleview.HeaderFooterRecyclerView
import com.quavivik.hsutils.select
import jameson.io.library.util.LogUtils

class LessonSlideView(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int = 0
) : CardView(context, attrs, defStyleAttr) {
    private var adapter: LessonSlideAdapter? = null
    private var recyclerView: HeaderFooterRecyclerView? = null
    private var bottomTipsView: View? = null
    /**
     * Starts false, so the initBottomTipsView call made from init wires nothing, and the tip only
     * works after initData(true).
     */
    private var bottomTipsViewEnable=false

    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.view_lesson_slide, this)
        recyclerView = findViewById<HeaderFooterRecyclerView>(R.id.lesson_slide_recyclerview)
        bottomTipsView=findViewById(R.id.lesson_slide_bottom_tips)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.addItemDecoration(DividerItemDecoration(
                context, 1,
                resources.getDimension(R.dimen.defalut_margin).toInt(),
                resources.getDrawable(R.drawable.transparent)))
        recyclerView?.layoutManager = layoutManager
        initBottomTipsView()
    }

    /**
     * Does work only while bottomTipsViewEnable is true, and each such call registers one more
     * scroll listener.
     */
    private fun initBottomTipsView(){
        if(bottomTipsViewEnable) {
            // Deferred until after layout, because canScrollVertically reflects the content size
            // only once the list has been measured.
            recyclerView?.post {
                checkBottomTipsView()
            }
            // For a list 1000 px tall, a tap scrolls it 800 px.
            bottomTipsView?.setOnClickListener {
                recyclerView?.smoothScrollBy(0, (recyclerView!!.height * 0.8).toInt())//向下滚动0.8个控件高度的距离
            }
            recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Scroll state changes as a drag or fling starts and as it settles, so the tip is
                // updated at those points and not on every scrolled pixel.
                override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    checkBottomTipsView()
                }
            })
        }
    }

    // Shows the bottom tips only while the list can still scroll down
    private fun checkBottomTipsView(){
        if(bottomTipsViewEnable&&recyclerView!=null) {
            val canScrollVertically = recyclerView!!.canScrollVertically(1)
            LogUtils.log("canScrollVertically=$canScrollVertically")
            bottomTipsView?.visibility=canScrollVertically.select(View.VISIBLE,View.INVISIBLE)
        }
    }

    fun initData(enableBottomTips:Boolean){
            bottomTipsViewEnable=enableBottomTips
            initBottomTipsView()
    }

    /**
     * The first call creates the adapter and loads the items before attaching it, so the list
     * renders them on attach. Later calls reuse that adapter and redraw all rows.
     */
    fun setData(nodes: List<HSTagNode>) {
        if (adapter == null) {
            adapter = LessonSlideAdapter(this)
            adapter?.setItems(nodes)
            recyclerView?.adapter = adapter
        } else {
            adapter?.setItems(nodes)
            adapter?.notifyDataSetChanged()
        }
    }

}
