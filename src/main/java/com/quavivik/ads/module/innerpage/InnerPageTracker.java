/*
 * Reports inner-page ad events to StatsManager, each as a map of ad and item fields. Show, click
 * and cancel send the same six fields, and click and cancel also add app_net. Callers pass the
 * cached entity and its first item.
 */
package com.quavivik.ads.module.innerpage;

import android.content.Context;

import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.common.util.NetworkUtils;
import com.quavivik.framework.stats.StatsManager;

import java.util.HashMap;

public class InnerPageTracker {

    /**
     * Event names passed to onEventEndMap; renaming one changes the event that is reported.
     */
    private static final String SPREAD_SHOW = "Bi_spread_show";
    private static final String SPREAD_CLICK = "Bi_spread_click";
    private static final String SPREAD_CANCEL = "Bi_spread_cancel";


    /**
     * String.valueOf writes null field values as the text null; a null entity or item still throws
     * NullPointerException.
     */
    public static void trackShow(Context context, HJAdsEntity adsEntity, HJAdsItem adsItem){
        HashMap<String,String> map = new HashMap<>();
        map.put("ad_id",String.valueOf(adsEntity.getAdsId()));
        map.put("ad_item_id",String.valueOf(adsItem.getAdsItemID()));
        map.put("ad_type",String.valueOf(adsEntity.getAdsType()));
        map.put("app_identifier",String.valueOf(adsItem.getAppIdentifier()));
        map.put("action_type",String.valueOf(adsItem.getActionType()));
        map.put("action_url",String.valueOf(adsItem.getActionUrl()));
        // Sent from setupViews once the page's listeners are in place.
        StatsManager.getInstance().onEventEndMap(context,SPREAD_SHOW,map);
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
        StatsManager.getInstance().onEventEndMap(context,SPREAD_CLICK,map);
    }

    /**
     * Sent from the close button after finish has been called.
     */
    public static void trackCancel(Context context, HJAdsEntity adsEntity, HJAdsItem adsItem){
        HashMap<String,String> map = new HashMap<>();
        map.put("ad_id",String.valueOf(adsEntity.getAdsId()));
        map.put("ad_item_id",String.valueOf(adsItem.getAdsItemID()));
        map.put("ad_type",String.valueOf(adsEntity.getAdsType()));
        map.put("app_identifier",String.valueOf(adsItem.getAppIdentifier()));
        map.put("action_type",String.valueOf(adsItem.getActionType()));
        map.put("action_url",String.valueOf(adsItem.getActionUrl()));
        map.put("app_net", NetworkUtils.getNetworkType(context) == 10 ? "1" : "0");
        StatsManager.getInstance().onEventEndMap(context,SPREAD_CANCEL,map);
    }

}
