/*
 * Supplies the card panel with its item count and creates or fills one card view per data item.
 */
package com.quavivik.card;

import android.view.View;
import android.view.ViewGroup;

/**
 * 卡片数据源适配器
 *
 *  parent 为CardSlidePanel，可用于创建视图
 *  dataIndex 为卡片对应的数据位置
 *
 */
public interface CardSlideAdapter
{
    int getCount();
    
    View createView(ViewGroup parent, int dataIndex);
    
    void bindView(View view, int dataIndex);
}
