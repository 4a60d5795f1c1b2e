/*
 * Response model whose "data" array becomes a list of BannerInfo; the list starts empty, so a
 * response without "data" gives an empty list rather than null.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.util.ArrayList;
import java.util.List;

public class BannerResult  extends BaseRequestData {

    @SerializedName("data")
    private List<BannerInfo> mBannerInfos = new ArrayList<BannerInfo>();

    public List<BannerInfo> getBannerInfos() {
        return mBannerInfos;
    }

}
