/*
 * List response type whose items deserialize as SubMagazine entries.
 */
package com.quavivik.league.api.model.magazine;

import com.quavivik.hsbase.api.apimodel.BaseRequestListData;

public class SubMagazineListResult extends BaseRequestListData<SubMagazine>  {
}
