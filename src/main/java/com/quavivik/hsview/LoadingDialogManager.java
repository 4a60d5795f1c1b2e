/*
 * Keeps one app-wide loading spinner dialog, reached through getInstance. show builds a new
 * full-screen translucent Dialog from the dialog_loading layout, closing any spinner still on
 * screen first. dismiss and forceDismiss close it and drop the reference. showCancelable and
 * setOnCancelListener change only the dialog that show last created, so call them after show.
 */
package com.quavivik.hsview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public class LoadingDialogManager {
    private static LoadingDialogManager instance;
    private Dialog dialog;

    public static LoadingDialogManager getInstance() {
        if (instance == null)
            instance = new LoadingDialogManager();
        return instance;
    }

    private LoadingDialogManager() {
    }

    /**
     * 显示跑圈加载对话框
     */
    public void show(Context context) {
        try {
            // A dialog that is still showing is closed first, so a second show call leaves one
            // spinner on screen, not two.
            if (dialog != null && dialog.isShowing()) {
                forceDismiss();
            }
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.dialog_loading);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示一个带是否可取消的跑圈对话框
    public void showCancelable(Context context, boolean isCancelable) {
        // Cancelability is set after show, on whatever dialog show left in the field; if show
        // failed, nothing is changed.
        show(context);
        if (dialog != null) {
            dialog.setCancelable(isCancelable);
        }
    }

    /**
     * 隐藏对话框
     */
    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
            // The reference is cleared even when dismiss throws, so later calls see no dialog.
            dialog = null;
        }
    }

    /**
     * 隐藏对话框
     */
    public void forceDismiss() {
        // Takes the same steps as dismiss.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
            }
            dialog = null;
        }
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        // Each show creates a new Dialog without this listener, so it must be set again after
        // every show.
        if (dialog != null) {
            dialog.setOnCancelListener(onCancelListener);
        }
    }
}
