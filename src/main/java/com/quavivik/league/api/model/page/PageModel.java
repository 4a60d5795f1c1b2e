/*
 * Response wrapper mapping JSON "data" to a PageDataModel of ITEM; subclasses such as
 * SubMagazinePageModel fix ITEM to a concrete type.
 */
package com.quavivik.league.api.model.page;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

public class PageModel<ITEM> extends BaseRequestData {

    @SerializedName("data")
    private PageDataModel<ITEM> mPageDataModel;

    public PageDataModel<ITEM> getPageDataModel() {
        return mPageDataModel;
    }

    public void setPageDataModel(PageDataModel<ITEM> pageDataModel) {
        this.mPageDataModel = pageDataModel;
    }
}
