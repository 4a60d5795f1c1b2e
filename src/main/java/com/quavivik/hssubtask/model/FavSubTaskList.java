package com.quavivik.hssubtask.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

/**
 * 我的收藏
 */
public class FavSubTaskList extends BaseRequestListData<FavSubTask> {
}
