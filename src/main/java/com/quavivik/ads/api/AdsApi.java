/*
 * Fetches ad definitions for the given ad ids and caches them locally. requestAds builds a GET
 * path from the screen width, screen height and the ids, then sends it through AdsHttpApi with the
 * app's user agent. On success, each returned ad entity is written as JSON into the key-value
 * store, keyed by its ad id. Success and failure are then forwarded to the caller's callback,
 * which may be null.
 */
package com.quavivik.ads.api;

import com.quavivik.ads.api.entity.BaseAdsEntity;
import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.common.util.DeviceUtils;
import com.quavivik.common.util.JsonParser;
import com.quavivik.common.util.Logger;
import com.quavivik.framework.api.ApiResultCallback;
import com.quavivik.framework.api.request.APIGetRequest;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hshttp.ApiUrlImpl;

import java.io.Serializable;
import java.util.List;

public class AdsApi {

    private static final String LOG_TAG = "HJAdsApi";
    public static final String APPADVERT_PATH = "/appadvert";

    /**
     * 根据环境返回对应的 Base URL: the "ads_url" host setting, as the app reads its other hosts.
     */
    private static String getBaseUrl() {
        return new ApiUrlImpl().getApiUrl("ads");
    }

    public static void requestAds(String adsIds, ApiResultCallback<BaseAdsEntity> callback) {
        // The screen size goes into the path, then the ids as a query value, appended unchanged;
        // for a 1080x1920 screen and adsIds "5" the path is "/appadvert/1080/1920?adIDs=5".
        String url = APPADVERT_PATH + "/" + DeviceUtils.getScreenSize().x + "/" + DeviceUtils.getScreenSize().y + "?adIDs=" + adsIds;
        APIGetRequest request = new APIGetRequest(getBaseUrl(), url);
        request.setUserAgent(AppEnvironment.getInstance().getUserAgent());

        Logger.log(LOG_TAG, "url======>" + request.getUrl());
        Logger.log(LOG_TAG, "ua======>" + request.getUserAgent());
        // The client is given BaseAdsEntity.class, so both handlers cast the raw Serializable
        // response back to that type before using it.
        new AdsHttpApi().get(request, BaseAdsEntity.class, new ApiResultCallback() {
            @Override
            public void onSuccess(Serializable response, int responseCode) {
                handleSuccess((BaseAdsEntity) response, responseCode);
            }

            @Override
            public void onFailure(Serializable response, int responseCode) {
                handleFailure((BaseAdsEntity) response, responseCode);
            }

            public void handleSuccess(BaseAdsEntity response, int responseCode) {
                Logger.log(LOG_TAG, "response data ====>" + JsonParser.toJson(response));
                List<HJAdsEntity> list = response.getHJAdsEntitys();
                // Caches only a non-empty list, storing each entity under its id as text; ad id 12
                // is stored under "12" with the entity's JSON as the value.
                if (list != null && list.size() > 0) {
                    for (HJAdsEntity entity : list) {
                        com.quavivik.database.KeyValueStore.getInstance().put(String.valueOf(entity.getAdsId()), JsonParser.toJson(entity));
                    }
                }
                // The banner controller passes a null callback for its background refresh, so the
                // result is only cached in that case.
                if (callback != null) {
                    callback.onSuccess(response, responseCode);
                }
            }

            public void handleFailure(BaseAdsEntity response, int responseCode) {
                Logger.log(LOG_TAG, "onRequestFail");
                if (callback != null) {
                    callback.onFailure(response, responseCode);
                }
            }
        });
    }
}
