/*
 * Typed list response whose items are TaskCreator entries, adding no members.
 */
package com.quavivik.hstask.search.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;
import com.quavivik.hstask.api.model.TaskCreator;

public class SearchTeachersResult extends BaseRequestListData<TaskCreator> {

}
