/*
 * Binds the news sub-task type into the generic sub-task detail wrapper.
 */
package com.quavivik.hssubtask.news.model;

import com.quavivik.hssubtask.model.SubTaskDetailData;

public class NewsSubTaskDetailData extends SubTaskDetailData<NewsSubTask> {

}
