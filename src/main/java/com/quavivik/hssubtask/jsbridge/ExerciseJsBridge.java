/*
 * Exposes exercise actions and dialog prompts to a web page through WebView's JavascriptInterface
 * bridge. Each entry point posts its work through mHandler, so it runs on that handler's thread
 * rather than on the thread the WebView calls from. The exercise calls forward to
 * ExerciseResultController, closing the window first when finishing or retrying. The two dialog
 * calls build a CommonAlertDialog from JSON and answer the page's callback when a button is
 * tapped. Shorter overloads let pages call with fewer arguments and pass empty strings onward.
 */
package com.quavivik.hssubtask.jsbridge;

import android.view.View;
import android.webkit.JavascriptInterface;

import com.quavivik.browser.BrowserJsBridge;
import com.quavivik.hsinterface.json.JSONHammer;
import com.quavivik.hssubtask.exercise.ExerciseResultController;
import com.quavivik.hsview.dialog.CommonAlertDialog;
import com.quavivik.js.JsResultBuilder;
import com.quavivik.js.model.UIAlert;
import com.quavivik.js.model.UIConfirm;

/**
 * Relies on mHandler, mContext, closeWindow and callJSMethod inherited from BrowserJsBridge.
 */
public class ExerciseJsBridge extends BrowserJsBridge {

    /**************************** 练习WebPage接口实现****************************/

    /**
     * 完成听力练习任务
     */
    @JavascriptInterface
    public void exercise_accomplete() {
        exercise_accomplete("", "");
    }

    /**
     * 完成听力练习任务
     */
    @JavascriptInterface
    public void exercise_accomplete(String taskId) {
        exercise_accomplete(taskId, "");
    }

    /**
     * 完成听力练习任务
     */
    @JavascriptInterface
    public void exercise_accomplete(String taskId, String callback) {
        // The window closes before the controller's completion step, both inside one posted task,
        // so their order is fixed.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                closeWindow();
                ExerciseResultController.INSTANCE.exerciseAccomplete();
            }
        });
    }

    /**
     * 跳转到练习解析页面
     */
    @JavascriptInterface
    public void exercise_analysis() {
        exercise_analysis("", "");
    }

    /**
     * 跳转到练习解析页面
     *
     * @param taskId 任务 id
     */
    @JavascriptInterface
    public void exercise_analysis(String taskId) {
        exercise_analysis(taskId, "");
    }

    /**
     * 跳转到练习解析页面
     *
     * @param taskId   任务 id
     * @param callback js 方法调用
     */
    @JavascriptInterface
    public void exercise_analysis(String taskId, String callback) {
        // Unlike the finish and retry calls, this one does not close the window before handing off
        // to the controller.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ExerciseResultController.INSTANCE.exerciseAnalysis();
            }
        });
    }

    /**
     * 再练一次此任务
     */
    @JavascriptInterface
    public void exercise_again() {
        exercise_again("", "");
    }

    /**
     * 再练一次此任务
     */
    @JavascriptInterface
    public void exercise_again(String taskId) {
        exercise_again(taskId, "");
    }

    /**
     * 再练一次此任务
     */
    @JavascriptInterface
    public void exercise_again(String taskId, String callback) {
        // Same ordering as the finish call: the window closes, then the controller starts the
        // retry.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                closeWindow();
                ExerciseResultController.INSTANCE.exerciseAgain();
            }
        });
    }

    /**************************** HT接口实现****************************/

    /**
     * @param data     传入的参数字符串
     * @param callback js 方法调用
     */
    @JavascriptInterface
    @Override
    public void ui_alert(final String data, final String callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                // Nothing is shown when the bridge has no context.
                if (mContext != null) {

                    // data is a JSON object parsed into UIAlert for the title, message and button
                    // title.
                    UIAlert uiAlert = JSONHammer.INSTANCE.fromJsonString(data, UIAlert.class);

                    final CommonAlertDialog alertDialog = new CommonAlertDialog(mContext);
                    alertDialog.setTitleText(uiAlert.getTitle());
                    alertDialog.setFirstDescription(uiAlert.getMessage());

                    // The single button sits on the left with the right one hidden; tapping it
                    // answers the callback with status 0 and message success.
                    alertDialog.setLeftButton(uiAlert.getButtonTitle(), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            String result = JsResultBuilder.create().setStatus(0).setMessage("success").build();
                            callJSMethod(callback, result);
                        }
                    });
                    alertDialog.hideRightButton();
                    alertDialog.show();
                }
            }
        });
    }

    @JavascriptInterface
    @Override
    public void ui_confirm(final String data, final String callback) {

        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (mContext != null) {

                    // data is a JSON object parsed into UIConfirm for the title, message and both
                    // button titles.
                    UIConfirm uiConfirm = JSONHammer.INSTANCE.fromJsonString(data, UIConfirm.class);

                    final CommonAlertDialog confirmDialog = new CommonAlertDialog(mContext);
                    confirmDialog.setTitleText(uiConfirm.getTitle());
                    confirmDialog.setFirstDescription(uiConfirm.getMessage());

                    // The left button is the negative choice and the right button the positive
                    // one; the page tells them apart by the result value in the callback data.
                    confirmDialog.setLeftButton(uiConfirm.getNegativeButtonTitle(), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            String result = JsResultBuilder.create().setStatus(0)
                                                           .setMessage("success").putData("result", "negative").build();
                            callJSMethod(callback, result);
                        }
                    });
                    confirmDialog.setRightButton(uiConfirm.getPositiveButtonTitle(), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                            String result = JsResultBuilder.create().setStatus(0)
                                                           .setMessage("success").putData("result", "positive").build();
                            callJSMethod(callback, result);
                        }
                    });
                    // The callback fires only from a button tap, after the dialog is dismissed.
                    confirmDialog.show();
                }
            }
        });
    }
}
