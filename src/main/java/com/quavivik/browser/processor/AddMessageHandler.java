/*
 * JS handler that stores a message from the page in the local message box and reports the outcome
 * through the JS callback. When the user is logged in, it converts the page data into a Message
 * and adds it. Otherwise it answers with a failure status without touching the message box.
 */
package com.quavivik.browser.processor;

import android.app.Activity;
import android.content.Context;

import com.quavivik.browser.R;
import com.quavivik.browser.action.BrowserControllerProxy;
import com.quavivik.browser.model.AddMessageData;
import com.quavivik.framework.app.AppEnvironment;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.action.JSModelHandler;
import com.quavivik.msgbox.MessageBoxManager;
import com.quavivik.msgbox.domain.Message;

/**
 * 添加消息的 handler
 */
public class AddMessageHandler implements JSModelHandler {
    /**
     * data must be an AddMessageData and context an Activity, or the casts below throw
     * ClassCastException.
     */
    @Override
    public <D extends BaseJSModelData> void process(Context context, D data, String callbackString, JSCallbackContext callbackContext) {
        if(BrowserControllerProxy.getInstance().isLoggedIn()){
            AddMessageData addMessageData = (AddMessageData) data;
            addMessageData.setUserID(AppEnvironment.getInstance().getUpdateTime());
            Message item = addMessageData.toMessage();
            boolean isAddSuccess  = MessageBoxManager.getInstance((Activity)context).addMessage(item);
            // Status is 0 with the success string when addMessage returns true, and -1 with the
            // failure string otherwise.
            JsBridge.callJSMethod(callbackContext, callbackString
                    , JsResultBuilder.create().setStatus(isAddSuccess ? 0 : -1).setMessage(isAddSuccess ? context.getString(R.string.web_browser_add_message_success) : context.getString(R.string.web_browser_add_message_fail)).build());
        }else {
            // When not logged in, the reply is status -1 with the no-login message.
            JsBridge.callJSMethod(callbackContext, callbackString
                    , JsResultBuilder.create().setStatus(-1).setMessage(context.getString(R.string.web_browser_add_message_fail_no_login)).build());
        }
    }

}
