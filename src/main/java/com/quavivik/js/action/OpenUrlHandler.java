/*
 * Opens the model's URL in an external viewer through an ACTION_VIEW intent and replies to the
 * callback named by action. Status 0 means startActivity returned without error. Any exception,
 * such as a null URL, a model of another type or no activity able to handle the intent, yields
 * status -1 with the URL followed by " :url error".
 */
package com.quavivik.js.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.model.OpenURLResult;

public class OpenUrlHandler implements JSModelHandler {

    @Override
    public void process(Context context, BaseJSModelData model,String action, JSCallbackContext jsCallbackContext) {
        try{
            OpenURLResult urlData = (OpenURLResult)model;
            String url = urlData.getURL();
            // Any value starting with "http", https included, is kept. Anything else gets "http:"
            // in front, which suits scheme-relative values that begin with two slashes.
            if(!url.startsWith("http")){
                url = "http:" + url;
            }
            Uri uri = Uri.parse(url);
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            JsBridge.callJSMethod(
                    jsCallbackContext,
                    action,
                    JsResultBuilder.create()
                            .setStatus(0)
                            .setMessage("success")
                            .build());
        }catch(Exception ex){
            JsBridge.callJSMethod(
                    jsCallbackContext,
                    action,
                    JsResultBuilder.create()
                            .setStatus(-1)
                            .setMessage(((OpenURLResult) model).getURL() + " :url error")
                            .build());
        }
    }
}
