/*
 * Receives each status change for a resource, along with a map of extra values.
 */
package com.quavivik.doraemon.interf;

import com.quavivik.doraemon.model.HJKitResource;

import java.util.HashMap;

public interface StatusListener {
	void onStatusChanged(final HJKitResource resource, DoraemonStatus status, HashMap<String, Object> extra);
}
