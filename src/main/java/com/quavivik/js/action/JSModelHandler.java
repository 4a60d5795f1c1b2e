package com.quavivik.js.action;

import android.content.Context;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;

/**
 * 响应JS请求的接口.
 *
 */
public interface JSModelHandler {

    <D extends BaseJSModelData>  void process(Context context, D data, String callbackId,
                                               JSCallbackContext callbackContent);
}
