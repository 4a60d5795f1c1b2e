/*
 * Sends banner analytics events to StatsManager. Each method builds the same map from an entity
 * and one of its items: ad id, item id, ad type, order index as priority, action type and action
 * URL. The only difference is the event name: show, click or cancel. Every value is converted with
 * String.valueOf, so null strings appear as "null". Both arguments are dereferenced, so neither
 * may be null.
 */
package com.quavivik.ads.module.banner;

import android.content.Context;

import com.quavivik.ads.api.entity.HJAdsEntity;
import com.quavivik.ads.api.entity.HJAdsItem;
import com.quavivik.framework.stats.StatsManager;

import java.util.HashMap;

public class AdsBannerTracker {
    public static final String SHOW_EVENT = "Bi_banner_show";
    public static final String CLICK_EVENT = "Bi_banner_click";
    public static final String CANCEL_EVENT = "Bi_banner_cancel";

    public static void trackShow(Context context, HJAdsEntity entity, HJAdsItem item) {
        HashMap<String, String> data = new HashMap<>();
        data.put("ad_id", String.valueOf(entity.getAdsId()));
        data.put("ad_item_id", String.valueOf(item.getAdsItemID()));
        data.put("ad_type", String.valueOf(entity.getAdsType()));
        // The priority reported is the item's order index, not a separate field.
        data.put("ad_priority",String.valueOf(item.getOrderIndex()));
        data.put("action_type", String.valueOf(item.getActionType()));
        data.put("action_url", String.valueOf(item.getActionUrl()));

        // The map goes to onEventEndMap under the show event name; the click and cancel methods
        // differ only in that name.
        StatsManager.getInstance().onEventEndMap(context,SHOW_EVENT,data);
    }

    public static void trackClick(Context context, HJAdsEntity entity, HJAdsItem item) {
        HashMap<String, String> data = new HashMap<>();
        data.put("ad_id", String.valueOf(entity.getAdsId()));
        data.put("ad_item_id", String.valueOf(item.getAdsItemID()));
        data.put("ad_type", String.valueOf(entity.getAdsType()));
        data.put("ad_priority",String.valueOf(item.getOrderIndex()));
        data.put("action_type", String.valueOf(item.getActionType()));
        data.put("action_url", String.valueOf(item.getActionUrl()));

        StatsManager.getInstance().onEventEndMap(context,CLICK_EVENT,data);
    }

    public static void trackCancel(Context context, HJAdsEntity entity, HJAdsItem item) {
        HashMap<String, String> data = new HashMap<>();
        data.put("ad_id", String.valueOf(entity.getAdsId()));
        data.put("ad_item_id", String.valueOf(item.getAdsItemID()));
        data.put("ad_type", String.valueOf(entity.getAdsType()));
        data.put("ad_priority",String.valueOf(item.getOrderIndex()));
        data.put("action_type", String.valueOf(item.getActionType()));
        data.put("action_url", String.valueOf(item.getActionUrl()));

        StatsManager.getInstance().onEventEndMap(context,CANCEL_EVENT,data);
    }
}
