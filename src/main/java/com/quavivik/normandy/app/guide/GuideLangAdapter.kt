/*
 * Supplies the views for guide language choices from a private copy of the list, each cell sized
 * to a third of the given height. getView inflates a cell or reuses one, sets its height, and then
 * fills in the name, image and circle color. It also routes clicks on the circle to
 * setOnItemClickListener along with the position. That callback is an assignable function property
 * that does nothing by default, so clicks are ignored until a caller sets it.
 */
package com.quavivik.normandy.app.guide

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.quavivik.hsutils.ViewUtils
import com.quavivik.normandy.R
import com.quavivik.normandy.app.guide.model.GuideLang
import com.quavivik.normandy.app.guide.view.CircleColorView

/**
 * Description: 自定义适配器，是对单个语言推荐item视图的的定义
 */
class GuideLangAdapter(list: List<GuideLang>, height: Int) : BaseAdapter() {

    private val mList = ArrayList<GuideLang>()

    /**
     * Cell height is height / ROW_NUMBER in integer division: 900 gives 300, and 1000 gives 333,
     * which leaves 1 unused.
     */
    private val ROW_NUMBER = 3      // 行数

    private val mHeight: Int

    open var setOnItemClickListener: (CircleColorView, Int) -> Unit = { view: CircleColorView, position: Int -> }

    init {
        mList.clear()
        mList.addAll(list)

        mHeight = height
    }

    override fun getItem(position: Int): Any {
        return getGuideLang(position)
    }

    /**
     * Typed form of getItem, and it throws for an index outside the list.
     */
    fun getGuideLang(i: Int): GuideLang {
        return mList[i]
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(parent?.context).inflate(R.layout.item_guide_lang, parent, false)
        }

        // 重新设置convertView的高度
        var layoutParams: ViewGroup.LayoutParams? = convertView!!.layoutParams
        layoutParams!!.height = mHeight / ROW_NUMBER
        convertView.layoutParams = layoutParams

        // 具体的设置视图
        val guideLang = mList[position]
        ViewUtils.findTextView(convertView, R.id.langName).text = guideLang.langName
        ViewUtils.findImageView(convertView, R.id.imageView).setImageResource(guideLang.langImageResId)
        val circleColorView = ViewUtils.findView(convertView, R.id.circleColorView) as CircleColorView
        circleColorView.setCircleColor(guideLang.circleColor)
        // Requests a redraw so that the new color is drawn, even on a reused view.
        circleColorView.postInvalidate()
        // The listener is replaced on every bind, so a recycled view reports its current position
        // rather than an old one.
        circleColorView.setOnClickListener {
            setOnItemClickListener(circleColorView, position)
        }
        return convertView
    }

    /**
     * The position serves as the ID, and it stays fixed because the list cannot change after
     * construction.
     */
    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getCount(): Int {
        return mList.size
    }
}
