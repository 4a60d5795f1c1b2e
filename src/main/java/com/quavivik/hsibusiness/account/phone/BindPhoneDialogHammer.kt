/*
 * Global entry point for the bind-phone dialog: both showBindPhoneDialog overloads pass their
 * arguments unchanged to the implementation given to inject, so inject must run before any show
 * call.
 */
package com.quavivik.hsibusiness.account.phone

import android.content.Context

/**
 * 绑定手机号弹窗
 */
object BindPhoneDialogHammer : IBindPhoneDialog {

    /**
     * Unset until inject runs; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mIBindPhoneDialogImpl: IBindPhoneDialog

    fun inject(iBindPhoneDialogImpl: IBindPhoneDialog) {
        mIBindPhoneDialogImpl = iBindPhoneDialogImpl
    }

    override fun showBindPhoneDialog(context: Context, listener: BindPhoneDialogListener) {
        mIBindPhoneDialogImpl.showBindPhoneDialog(context, listener)
    }

    override fun showBindPhoneDialog(
        context: Context,
        option: BindPhoneDialogOption,
        listener: BindPhoneDialogListener
    ) {
        mIBindPhoneDialogImpl.showBindPhoneDialog(context, option, listener)
    }
}
