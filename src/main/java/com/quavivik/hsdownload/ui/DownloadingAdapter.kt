/*
 * Shows the downloading list as rows, each holding a DownloadingItemView. Every bind passes the
 * row its position and item. It also copies the adapter's current delete and click callbacks into
 * the row, so a callback assigned later reaches a row only when that row is next bound.
 */
package com.quavivik.hsdownload.ui

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.hsdownload.R
import com.quavivik.hsinterface.download.DownloadItem
import com.lordario.andex.view.find

/**
 * 下载中列表使用的 [RecyclerView.Adapter]
 */
class DownloadingAdapter(var list: MutableList<DownloadItem>):RecyclerView.Adapter<DownloadingAdapter.MyViewHolder>(){
    /**
     * 点击删除的时候的回调
     */
    var mDelItemClickListener:(Int, DownloadItem)->Unit ={_,_ ->}
    /**
     * item点击的回调
     */
    var mItemClickListener:(Int, DownloadItem)->Unit ={_,_ ->}

    /**
     * 绑定数据
     */
    override fun onBindViewHolder(holder: MyViewHolder?, position: Int) {
        val item = list[position]
        // The safe calls skip all three steps when the holder or its view is null.
        holder?.mDownloadingItemView?.initData(position, item)
        holder?.mDownloadingItemView?.mDelItemClickListener = mDelItemClickListener
        holder?.mDownloadingItemView?.mItemClickListener = mItemClickListener
    }

    /**
     * 创建viewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_downloading_manager, parent, false))
    }


    override fun getItemCount(): Int {
        // Reads the live list, so any change to list needs a matching notify call.
        return list.size
    }
    /**
     * 自定义 viewholder
     */
    class MyViewHolder(itemView:View?) : RecyclerView.ViewHolder(itemView){
        /**
         * The cast throws if the view with this id is not a DownloadingItemView; a null itemView
         * leaves the field null.
         */
        var mDownloadingItemView: DownloadingItemView? = itemView?.let { it.find<View>(R.id.downloading_item_view) as DownloadingItemView }
    }
}
