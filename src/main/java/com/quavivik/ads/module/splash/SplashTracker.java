/*
 * Reports splash ad show, click and skip events to StatsManager, each with the same six ad fields.
 * Click and skip also add app_net.
 */
package com.quavivik.ads.module.splash;

import android.content.Context;

import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.framework.stats.StatsManager;

import java.util.HashMap;

public class SplashTracker {

    public static final String SHOW_EVENT = "Bi_splash_show";

    public static final String CLICK_EVENT = "Bi_splash_click";

    public static final String SKIP_EVENT = "Bi_splash_skip";

    /**
     * Called from SplashView.initData as soon as an effective item is chosen, before its image has
     * loaded.
     */
    public static void trackShow(Context context, HJAdsEntity adsEntity, HJAdsItem adsItem){
        HashMap<String,String> map = new HashMap<>();
        map.put("ad_id",String.valueOf(adsEntity.getAdsId()));
        map.put("ad_item_id",String.valueOf(adsItem.getAdsItemID()));
        map.put("ad_type",String.valueOf(adsEntity.getAdsType()));
        map.put("app_identifier",String.valueOf(adsItem.getAppIdentifier()));
        map.put("action_type",String.valueOf(adsItem.getActionType()));
        // String.valueOf writes null fields as the text null; a null entity or item throws.
        map.put("action_url",String.valueOf(adsItem.getActionUrl()));
        StatsManager.getInstance().onEventEndMap(context,SHOW_EVENT,map);
    }

    public static void trackClick(Context context, HJAdsEntity adsEntity, HJAdsItem adsItem){
        HashMap<String,String> map = new HashMap<>();
        map.put("ad_id",String.valueOf(adsEntity.getAdsId()));
        map.put("ad_item_id",String.valueOf(adsItem.getAdsItemID()));
        map.put("ad_type",String.valueOf(adsEntity.getAdsType()));
        map.put("app_identifier",String.valueOf(adsItem.getAppIdentifier()));
        map.put("action_type",String.valueOf(adsItem.getActionType()));
        map.put("action_url",String.valueOf(adsItem.getActionUrl()));
        // app_net is "1" only when NetworkUtils reports type 10, otherwise "0".
        map.put("app_net", NetworkUtils.getNetworkType(context) == 10 ? "1" : "0");
        StatsManager.getInstance().onEventEndMap(context,CLICK_EVENT,map);
    }

    /**
     * SplashView calls this only when both entity and item are set, after notifying the listener.
     */
    public static void trackSkip(Context context, HJAdsEntity adsEntity, HJAdsItem adsItem){
        HashMap<String,String> map = new HashMap<>();
        map.put("ad_id",String.valueOf(adsEntity.getAdsId()));
        map.put("ad_item_id",String.valueOf(adsItem.getAdsItemID()));
        map.put("ad_type",String.valueOf(adsEntity.getAdsType()));
        map.put("app_identifier",String.valueOf(adsItem.getAppIdentifier()));
        map.put("action_type",String.valueOf(adsItem.getActionType()));
        map.put("action_url",String.valueOf(adsItem.getActionUrl()));
        map.put("app_net", NetworkUtils.getNetworkType(context) == 10 ? "1" : "0");
        StatsManager.getInstance().onEventEndMap(context,SKIP_EVENT,map);
    }
}
