/*
 * Holds one banner's image and link URLs, filled from the JSON keys imageUrl and linkUrl, and
 * reports its item type name for the IExpBaseItemModel list model.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsview.swiperefresh.model.IExpBaseItemModel;

public class BannerInfo implements IExpBaseItemModel {
    @SerializedName("linkUrl")
    private String mLinkUrl;

    @SerializedName("imageUrl")
    private String mImageUrl;

    public BannerInfo() {
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    @Override
    public String getItemTypeName() {
        return BannerInfo.class.getSimpleName();
    }

}
