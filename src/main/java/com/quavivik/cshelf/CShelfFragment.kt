/*
 * Hosts a CShelfView inside a fragment and hands it the fragment's arguments, with the fragment
 * itself as the callback, once the view exists. Resume, pause and destroy are forwarded to the
 * view as visibility and teardown calls. Every callback the view raises is relayed to
 * iCShelfViewCallback, which the host sets. With none set, onElementClick returns false, the
 * parser and adapter hooks return null, and the other callbacks do nothing. The refresh methods
 * pass straight to the view and do nothing before it has been found.
 */
package com.quavivik.cshelf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.image.CShelfData
import com.quavivik.cshelf.bi.CShelfBIEventListener
import com.quavivik.cshelf.view.listener.ICShelfViewAdapterCallback
import com.quavivik.cshelf.view.listener.ICShelfViewCallback
import com.quavivik.hsbase.fragment.HSBaseFragment
import java.io.Serializable

class CShelfFragment : HSBaseFragment(),ICShelfViewCallback {
    var cshelfView: CShelfView? = null

    /**
     * Must be set by the host before the view raises events, because events raised while it is
     * null are dropped.
     */
    var iCShelfViewCallback:ICShelfViewCallback?=null

    companion object {

        /**
         * The id is stored under CShelfConstants.actionCShelfId in the arguments bundle, which
         * initView later hands to the view; a null id is stored as null.
         */
        fun newInstance(cShelfId:String?): CShelfFragment {
            val cShelfFragment=CShelfFragment()
            val bundle= Bundle()
            bundle.putString(CShelfConstants.actionCShelfId,cShelfId)
            cShelfFragment.arguments=bundle
            return cShelfFragment
        }
        
    }


    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The non-null assertion throws if no inflater is passed. attachToRoot is false because
        // the fragment manager adds the returned view itself.
        return inflater?.inflate(R.layout.cshelf_fragment_cshelf,container,false)!!
    }

    override fun onLoadData() {

    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        if(view!=null) {
            initView(view)
        }
    }

    fun initView(view: View){
        // The cast yields null when the layout lacks that id, and every later call on cshelfView
        // is then a no-op.
        cshelfView=view.findViewById<View>(R.id.fragment_cshelf_view) as CShelfView?
        cshelfView?.onViewCreate(arguments,this)
    }

    override fun onResume() {
        super.onResume()
        cshelfView?.onViewVisibleChange(true)
    }

    override fun onPause() {
        super.onPause()
        cshelfView?.onViewVisibleChange(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        cshelfView?.onViewDestroy()
    }

    override fun onElementLoadFail(failMessage: String?, httpStatus: Int) {
        iCShelfViewCallback?.onElementLoadFail(failMessage, httpStatus)
    }

    override fun onElementParserFinish(data: CShelfData) {
        iCShelfViewCallback?.onElementParserFinish(data)
    }

    override fun onElementClick(elementView: View, elementData: BaseModel<*>?, template: String, adapterPosition: Int): Boolean {
        // The Elvis operator makes the result false when no host callback is set.
        return iCShelfViewCallback?.onElementClick(elementView, elementData, template, adapterPosition)?: false
    }

    override fun onElementParser(parentNodeTemplate: String?, currentNodeTemplate: String?): Class<*>? {
        return iCShelfViewCallback?.onElementParser(parentNodeTemplate, currentNodeTemplate)
    }

    override fun onCreateAdapter(dataSource: List<Serializable>?, cShelfBIEventListener: CShelfBIEventListener, elementClickListener: ICShelfViewAdapterCallback): CShelfComponentsAdapter? {
        return iCShelfViewCallback?.onCreateAdapter(dataSource,cShelfBIEventListener,elementClickListener)
    }

    override fun onElementRefresh(refreshType: Int) {
        iCShelfViewCallback?.onElementRefresh(refreshType)
    }

    fun performRefreshData(){
        cshelfView?.performRefreshData()
    }

    /**
     * The position is passed to the view unchecked.
     */
    fun performRefreshDataItem(position:Int){
        cshelfView?.performRefreshDataItem(position)
    }
    
}
