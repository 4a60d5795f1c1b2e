/*
 * Binds the shared single-data response wrapper to a SubTaskSummery payload.
 */
package com.quavivik.hstask.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

public class SubTaskSummeryResult extends BaseRequestSingleData<SubTaskSummery> {
}
