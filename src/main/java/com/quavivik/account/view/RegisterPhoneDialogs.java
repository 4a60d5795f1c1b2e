/*
 * Shows the bind-phone dialog, with its title, description and button text taken from string
 * resources.
 */
package com.quavivik.account.view;

import android.content.Context;

import com.quavivik.account.R;

/**
 * 显示绑定手机号对话框
 */
public class RegisterPhoneDialogs {

    /**
     * The dialog created here cannot be cancelled by the user; configureAndShow then fills it in
     * and shows it.
     */
    public static void showRegisterPhoneDialog(Context context, RegisterPhoneDialog.OnResultListener resultListener) {
        RegisterPhoneDialog registerPhoneDialog = new RegisterPhoneDialog(context);
        // 不能被用户手动取消
        registerPhoneDialog.setCancelable(false);
        configureAndShow(context, registerPhoneDialog, resultListener);
    }

    /**
     * Leaves the dialog's cancelable setting as the caller set it. prepare is called before the
     * text setters, and show runs last.
     */
    public static void configureAndShow(Context context, final RegisterPhoneDialog registerPhoneDialog, final RegisterPhoneDialog.OnResultListener resultListener) {
        registerPhoneDialog.prepare().setTitleText(context.getString(R.string.dialog_register_phone_title))
                .setResultListener(resultListener)
                .setDescriptionText(context.getString(R.string.dialog_register_phone_description))
                .setBindButtonText(context.getString(R.string.dialog_register_phone_bind_phone));
        registerPhoneDialog.show();
    }

}
