/*
 * Response wrapper whose single data payload is one Rating object.
 */
package com.quavivik.hsrating.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestSingleData;

public class RatingUpdateResult extends BaseRequestSingleData<Rating> {
}
