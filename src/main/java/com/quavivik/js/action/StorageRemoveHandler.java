/*
 * Deletes the model's key from PreferenceHelper storage and replies to the callback named by
 * action with status 0 and "success". No check is made on whether the key existed before the reply
 * is sent.
 */
package com.quavivik.js.action;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.model.StorageRemoveData;

public class StorageRemoveHandler implements JSModelHandler {

    @Override
    public void process(Context context, BaseJSModelData model, String action , JSCallbackContext jsCallbackContext) {
        StorageRemoveData data = (StorageRemoveData)model;
        PreferenceHelper.getInstance(context).remove(data.getKey());
        JsBridge.callJSMethod(jsCallbackContext,action,JsResultBuilder.create()
                .setStatus(0)
                .setMessage("success")
                .build());
    }
}
