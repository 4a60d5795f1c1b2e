/*
 * Keeps one process-wide map from request key to resource.
 */
package com.quavivik.doraemon.logic;

import com.quavivik.doraemon.model.HJKitResource;

import java.util.HashMap;

public class ResourceRegistry {

	public static final HashMap<String, HJKitResource> registry = new HashMap<String, HJKitResource>();

	public static HJKitResource get(final String h5RequestKey) {
		return registry.get(h5RequestKey);
	}

	/**
	 * A repeated key replaces the earlier resource; get returns null for keys never registered.
	 */
	public static void register(final String h5RequestKey, final HJKitResource resource) {
		registry.put(h5RequestKey, resource);
	}
}
