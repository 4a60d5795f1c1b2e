/*
 * Binds the shared single-data response wrapper to a TaskCreator payload.
 */
package com.quavivik.hstask.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

public class TaskCreatorResult extends BaseRequestSingleData<TaskCreator> {
}
