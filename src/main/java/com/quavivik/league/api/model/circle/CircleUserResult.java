/*
 * Response whose "data" object becomes a CircleBaseCircleUserInfo; with no default, the getter
 * returns null when the key is absent.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

/**
 * 用户信息查询接口，返回内容
 *
 */
public class CircleUserResult extends BaseRequestData {
    @SerializedName("data")
    private CircleBaseCircleUserInfo mCircleUserInfo;

    public CircleBaseCircleUserInfo getCircleUserInfo() {
        return mCircleUserInfo;
    }
}
