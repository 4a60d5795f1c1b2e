/*
 * Response wrapper carrying one data item of an IRatingContent type T.
 */
package com.quavivik.hsrating.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

public class RatingContentResult<T extends IRatingContent> extends BaseRequestSingleData<T> {
}
