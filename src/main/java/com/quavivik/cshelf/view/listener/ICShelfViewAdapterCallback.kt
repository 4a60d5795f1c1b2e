package com.quavivik.cshelf.view.listener

import android.view.View
import com.quavivik.cshelf.data.model.BaseModel

/**
 * 代理回调
 */
interface ICShelfViewAdapterCallback {

    /**
     * 点击Element
     * @param elementView 元素View，根据不同元素需要进一步写出不同的View类型
     * @param elementData 元素数据，根据不同元素数据需要进一步写出不同模型
     * @param template: 模板
     * @param adapterPosition: 组件位置
     *
     */
    fun onElementClick(elementView: View, elementData: BaseModel<*>?,template:String,adapterPosition:Int): Boolean
}
