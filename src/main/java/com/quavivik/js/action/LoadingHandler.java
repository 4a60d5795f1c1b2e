/*
 * Shows the shared loading dialog when the UILoading action is exactly "show". Any other value,
 * null included since TextUtils.equals accepts null, hides it. No JavaScript callback is invoked.
 */
package com.quavivik.js.action;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.LoadingDialog;
import com.quavivik.js.model.UILoading;

public class LoadingHandler implements JSModelHandler {

    @Override
    public void process(Context context, BaseJSModelData model, String action, JSCallbackContext jsCallbackContext) {
        if(TextUtils.equals(((UILoading)model).getAction(),"show")){
            LoadingDialog.getInstance().show(context);
        }else{
            LoadingDialog.getInstance().hide();
        }
    }
}
