/*
 * List response type whose items deserialize as MagazineItem entries.
 */
package com.quavivik.league.api.model.magazine;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class MagazineItemListResult extends BaseRequestListData<MagazineItem> {
}
