/*
 * Reports a bulb click to StatsManager as event onClickBulbs, with the clicked url as the only
 * parameter.
 */
package com.quavivik.ads.module.bulb;

import android.content.Context;

import com.quavivik.framework.stats.StatsManager;

import java.util.HashMap;

public class BulbClickTracker {

	public static final String EVENT_NAME = "onClickBulbs";

	public static void reportClick(Context context, String url) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url", url);
		StatsManager.getInstance().onEventEndMap(context, EVENT_NAME, params);
	}
}
