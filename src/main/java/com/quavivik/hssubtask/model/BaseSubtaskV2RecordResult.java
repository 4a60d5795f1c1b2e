package com.quavivik.hssubtask.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

/**
 * 获得SubTask记录
 *
 * @param <Record> Record必须是BaseSubtaskV2Record类或子类
 */
public class BaseSubtaskV2RecordResult<Record extends BaseSubtaskV2Record> extends BaseRequestSingleData<Record> {
}
