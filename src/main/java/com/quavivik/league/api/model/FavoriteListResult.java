/*
 * Result type into which UserApi.getFavorites parses each page of favorites.
 */
package com.quavivik.league.api.model;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class FavoriteListResult extends BaseRequestListData<FavoriteInfo> {
}
