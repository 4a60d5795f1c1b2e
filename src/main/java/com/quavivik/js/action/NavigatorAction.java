/*
 * Handles a navigation request from the JavaScript bridge. It casts the data to
 * NavigatorActionData, passes it to the JsBridgeManager singleton, then sends a status 0 "success"
 * result to the callback id once navigate returns without throwing.
 */
package com.quavivik.js.action;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsBridgeManager;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.model.NavigatorActionData;

public class NavigatorAction implements JSModelHandler {

	@Override
	public void process(Context context, BaseJSModelData data,
			String callbackId, JSCallbackContext callbackContext) {
		JsBridgeManager.getInstance().navigate((NavigatorActionData)data);
		String result = JsResultBuilder.create().setStatus(0).setMessage("success").build();
		JsBridge.callJSMethod(callbackContext, callbackId, result);
	}

}
