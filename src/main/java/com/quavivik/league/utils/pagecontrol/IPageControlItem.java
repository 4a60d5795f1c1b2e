package com.quavivik.league.utils.pagecontrol;

import java.io.Serializable;

/**
 * 分页控制器数据类获取Key
 */
@Deprecated
public interface IPageControlItem extends Serializable {

    /**
     * 获取分页Item的Title
     * 
     * @return String Title
     */
    String getTitle();

    /**
     * 获取分页Item的Key值
     * 
     * @return long Key
     */
    long getPageKey();

    /**
     * 获取分页Item的标签
     * 
     * @return int 标签
     */
    int getStage();

}
