/*
 * Callback that receives an integer result when the bind-phone dialog closes.
 */
package com.quavivik.hsibusiness.account.phone

/**
 * 绑定弹框结果监听
 */
interface BindPhoneDialogListener {
    fun onDismiss(result: Int)
}
