/*
 * Response wrapper whose list data payload holds Rating objects.
 */
package com.quavivik.hsrating.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class RatingsResult extends BaseRequestListData<Rating> {
}
