package com.quavivik.hssubtask.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * 获得SubTask详情
 */
public class BaseSubtaskV2DetailResult<SubTaskV2 extends BaseSubtaskV2> extends BaseRequestSingleData<SubTaskV2> {
}
