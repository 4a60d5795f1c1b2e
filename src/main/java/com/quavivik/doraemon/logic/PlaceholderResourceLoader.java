/*
 * A processor that yields no model and downloads nothing: createResult returns createPlaceholder's
 * result, which is always null, and prepare does nothing.
 */
package com.quavivik.doraemon.logic;

import android.content.Context;

import com.quavivik.doraemon.model.BaseModel;
import com.quavivik.doraemon.model.HJKitResource;
import com.quavivik.doraemon.model.NameVersionPair;
import com.quavivik.doraemon.model.ResourceUpdateModel;

public class PlaceholderResourceLoader implements ResourceProcessor {
	@Override
	public BaseModel createResult(Context context, final HJKitResource resource) {
		return createPlaceholder(context, resource);
	}

	@Override
	public void prepare(Context context, HJKitResource resource, ResourceUpdateModel model) {
		// ignored
	}

	/**
	 * Callers of createResult on this processor receive null and must handle it.
	 */
	public <D extends HJKitResource> NameVersionPair createPlaceholder(Context context, final D resource) {
		return null;
	}

}
