/*
 * Keeps at most one full-screen translucent loading dialog through a lazily created singleton.
 * show replaces any dialog already up, and both hide methods dismiss it and drop the reference.
 */
package com.quavivik.account.view;

import android.app.Dialog;
import android.content.Context;

import com.quavivik.account.R;

/**
 * 登陆等待Dialog，用于在请求等待过程中加载一个dialog层，覆盖整个屏幕，避免用户乱点内容按钮
 */
public class LoadingDialog {

    /**
     * Created on the first getInstance call, without locking.
     */
    private static LoadingDialog instance;

    private Dialog dialog;

    public static LoadingDialog getInstance() {
        if (instance == null) {
            instance = new LoadingDialog();
        }
        return instance;
    }

    private LoadingDialog() {
    }

    /**
     * Every call dismisses the shown dialog, then builds a new one. If show fails, the
     * reference is cleared.
     */
    public void show(Context context) {
        try {
            hideQuietly();
            dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            dialog.setContentView(R.layout.login_loading_dialog);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            dialog = null;
        }
    }

    /**
     * Exceptions from dismiss reach the caller, and in that case the reference is kept.
     */
    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Any exception is printed and swallowed. If dismiss throws, the reference stays set.
     */
    public void hideQuietly() {
        try {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
