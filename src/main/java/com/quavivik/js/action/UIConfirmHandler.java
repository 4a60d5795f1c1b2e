package com.quavivik.js.action;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quavivik.js.BaseJSModelData;
import com.quavivik.js.JSCallbackContext;
import com.quavivik.js.JsBridge;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.model.UIConfirm;

/**
 * ui_confirm: asks the page's question in a dialog. Both buttons answer status 0; data.result is
 * "positive" or "negative". A dialog cancelled with the back key answers "negative".
 */
public class UIConfirmHandler implements JSModelHandler {

    public static final String RESULT_KEY = "result";

    @Override
    public void process(Context context, BaseJSModelData data, final String callbackId,
                        final JSCallbackContext callbackContent) {
        UIConfirm confirm = (UIConfirm) data;
        new AlertDialog.Builder(context)
                .setTitle(confirm.getTitle())
                .setMessage(confirm.getMessage())
                .setPositiveButton(confirm.getPositiveButtonTitle(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(callbackContent, callbackId, "positive");
                    }
                })
                .setNegativeButton(confirm.getNegativeButtonTitle(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(callbackContent, callbackId, "negative");
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        answer(callbackContent, callbackId, "negative");
                    }
                })
                .show();
    }

    private static void answer(JSCallbackContext callbackContent, String callbackId, String result) {
        JsBridge.callJSMethod(callbackContent, callbackId,
                JsResultBuilder.create().setStatus(0).setMessage("success").putData(RESULT_KEY, result).build());
    }
}
