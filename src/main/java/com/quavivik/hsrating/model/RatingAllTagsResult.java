/*
 * Response wrapper whose single data payload is a RatingAllTags object.
 */
package com.quavivik.hsrating.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

public class RatingAllTagsResult extends BaseRequestSingleData<RatingAllTags> {
}
