/*
 * Sends share events to EventTracker after filling platform and link into the parameter map. A
 * numeric category is treated as an index into ShareChannel and replaced by that channel's display
 * name first.
 */
package com.quavivik.sharehelper;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.common.util.NumberUtils;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.share.ShareChannel;

import java.util.HashMap;

/**
 * 分享数据埋点
 */
public class ShareTracker {

    public static final String EVENT_SHARE = "300001"; // 分享事件ID
    public static final String EVENT_SHARE_ALT = "300002";

    public static final String KEY_ID = "id";
    public static final String KEY_CATEGORY = "category";
    public static final String KEY_LINK = "link";
    public static final String KEY_PLATFORM = "platform";

    /**
     * 手动埋点
     *
     * @param context
     * @param eventID
     * @param category
     * @param link
     * @param params
     */
    public static void trackShare(Context context, String eventID, String category, String link,
            HashMap<String, String> params) {
        // A null context drops the event without recording anything.
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(category)) {
            if (isNumeric(category)) { //数字形式的渠道转换为渠道名称
                // The number is used as an ordinal into ShareChannel.values(), and the display
                // name is read through the application context.
                category = ShareHelper.getChannelName(ShareChannel.values()[NumberUtils.toInt(category)], AppEnvironment.getInstance().getContext());
            }
            // This overwrites any platform value the caller already put in params.
            params.put(KEY_PLATFORM, category);
        }
        // A link already in params takes precedence over the link argument.
        if (!TextUtils.isEmpty(link) && !params.containsKey(KEY_LINK)) {
            params.put(KEY_LINK, link);
        }
        EventTracker.getInstance().start(context, eventID).setParams(params).commitEventWithLink(category, link);
    }

    private static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Accepts an optional minus sign, digits and an optional decimal part, for example "-3" or
        // "2.5".
        return str.matches("-?\\d+(\\.\\d+)?");
    }

}
