/*
 * Reads the string stored under the model's key through PreferenceHelper and returns it as the
 * data of a status 0 reply to the callback named by action. A key that was never set yields an
 * empty string, so page script cannot tell a missing key from an empty stored value.
 */
package com.quavivik.js.action;

import android.content.Context;

import com.quavivik.common.preference.PreferenceHelper;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.model.StorageGetData;

public class StorageGetHandler implements JSModelHandler {

    @Override
    public void process(Context context, BaseJSModelData model, String action, JSCallbackContext jsCallbackContext) {
        StorageGetData data = (StorageGetData)model;
        String loadedValue = PreferenceHelper.getInstance(context).getString(data.getKey(),"");
        JsBridge.callJSMethod(jsCallbackContext, action, JsResultBuilder.create()
                .setStatus(0)
                .setMessage("success")
                .setData(loadedValue)
                .build());
    }
}
