/*
 * Narrows the generic sub-task to news CMS data and gives callers a non-null data object even when
 * the base class holds none.
 */
package com.quavivik.hssubtask.news.model;

import com.quavivik.content.news.model.NewsCmsData;
import com.quavivik.hstask.api.model.SubTask;

public class NewsSubTask extends SubTask<NewsCmsData> {
    @Override
    public NewsCmsData getCmsData() {
        NewsCmsData newsCmsData = super.getCmsData();
        // When there is no payload, each call returns a new empty object. It is not stored back,
        // so changes made to it are lost.
        if (newsCmsData == null) {
            return new NewsCmsData();
        }
        return newsCmsData;
    }
}
