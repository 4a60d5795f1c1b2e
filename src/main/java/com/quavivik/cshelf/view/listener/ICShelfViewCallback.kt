package com.quavivik.cshelf.view.listener

import com.quavivik.cshelf.CShelfComponentsAdapter
import com.quavivik.cshelf.bi.CShelfBIEventListener
import java.io.Serializable

/**
 * iCShelfViewAdapterCallback:     要实现的方法的回调接口
 */
interface ICShelfViewCallback : ICShelfViewElementLoadCallback , ICShelfViewAdapterCallback {

    /**
     * 创建组件Adapter时回调
     *
     * @param cShelfBIEventListener，当前CShelfView绑定的BI监听器
     * @param elementClickListener，元素点击监听
     */
    fun onCreateAdapter(dataSource:List<Serializable>?,cShelfBIEventListener: CShelfBIEventListener, elementClickListener: ICShelfViewAdapterCallback): CShelfComponentsAdapter?
}
