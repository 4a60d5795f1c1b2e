/*
 * Bridge handler that accepts any request and does nothing, invoking no callback.
 */
package com.quavivik.js.action;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;

public class NoOpAction implements JSModelHandler {
	@Override
	public void process(Context context, BaseJSModelData data, String key, JSCallbackContext callbackContext) {

	}

}
