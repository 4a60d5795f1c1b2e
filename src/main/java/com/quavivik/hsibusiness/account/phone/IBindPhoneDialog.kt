package com.quavivik.hsibusiness.account.phone

import android.content.Context

/**
 * 绑定手机号弹窗接口
 */
interface IBindPhoneDialog {
    /**
     * 显示绑定手机号弹窗
     */
    fun showBindPhoneDialog(context: Context, listener: BindPhoneDialogListener)

    /**
     * 显示绑定手机号弹窗
     */
    fun showBindPhoneDialog(context: Context, option: BindPhoneDialogOption, listener: BindPhoneDialogListener)
}
