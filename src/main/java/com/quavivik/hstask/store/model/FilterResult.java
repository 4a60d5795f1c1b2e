package com.quavivik.hstask.store.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;
import com.quavivik.hsview.filter.model.FilterData;

import java.util.List;

/**
 * The lesson store's filter groups (GET /api/v1/tags): one FilterData per group, the "sort"
 * group among them.
 */
public class FilterResult extends BaseRequestSingleData<List<FilterData>> {
}
