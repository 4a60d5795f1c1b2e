/*
 * Single entry point for opening circle search, held in a lazily created singleton. It forwards to
 * a handler when one is set, and otherwise starts CircleSearchActivity with the request code and
 * records a search tracking event.
 */
package com.quavivik.league.utils;

import android.content.Context;

import com.quavivik.hsinterface.tracking.EventTracker;
import com.quavivik.league.app.search.CircleSearchActivity;

/**
 * @category 搜索导航统一入口
 */
public class CircleSearchNavigator {

	private static CircleSearchNavigator instance;

	public static CircleSearchNavigator getInstance() {
		if (instance == null) {
			instance = new CircleSearchNavigator();
		}
		return instance;
	}

	private CircleSearchNavigator() {
	}

	/**
	 * Held by the singleton until replaced; setHandler(null) restores the default path, which is
	 * the only one that uses requestCode.
	 */
	private SearchHandler handler;

	public void setHandler(SearchHandler handler) {
		this.handler = handler;
	}

	public void openSearch(Context context, int requestCode) {
		if (handler != null) {
			handler.onSearch(context);
		} else {
			CircleSearchActivity.start(context, requestCode);
			EventTracker.INSTANCE.start(context,
					"society_discover_search").commitEvent();
		}
	}

	public static interface SearchHandler {
		void onSearch(Context context);
	}
}
