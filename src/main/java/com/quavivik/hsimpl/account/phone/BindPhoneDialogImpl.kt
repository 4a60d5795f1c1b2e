/*
 * Shows a non-cancelable phone-binding dialog and passes selected result codes to a
 * BindPhoneDialogListener. The short overload builds a default option and delegates to the full
 * overload. The full overload fills each of the dialog's four texts from an option field, or from
 * a string resource when that field is empty. The dialog's result listener then filters codes, so
 * only some of them reach onDismiss.
 */
package com.quavivik.hsimpl.account.phone

import android.content.Context
import android.text.TextUtils
import com.quavivik.account.R
import com.quavivik.account.view.RegisterPhoneDialog
import com.quavivik.common.util.Logger
import com.quavivik.hsibusiness.account.phone.BindPhoneDialogListener
import com.quavivik.hsibusiness.account.phone.BindPhoneDialogOption
import com.quavivik.hsibusiness.account.phone.IBindPhoneDialog

class BindPhoneDialogImpl : IBindPhoneDialog {

    override fun showBindPhoneDialog(context: Context, listener: BindPhoneDialogListener) {
        // Uses a builder-default option, so the empty-field fallback in the full overload decides
        // every text.
        val option = BindPhoneDialogOption.Builder().build()
        showBindPhoneDialog(context, option, listener)
    }

    override fun showBindPhoneDialog(context: Context, option: BindPhoneDialogOption, listener: BindPhoneDialogListener) {
        // TextUtils.isEmpty treats null and "" alike, so either one makes that text fall back to
        // its resource string.
        val dialog = RegisterPhoneDialog(context).prepare()
                .setTitleText(if (TextUtils.isEmpty(option.accountId)) context.getString(R.string.dialog_register_phone_title) else option.accountId)
                .setDescriptionText(if (TextUtils.isEmpty(option.accountName)) context.getString(R.string.dialog_register_phone_description) else option.accountName)
                .setBindButtonText(if (TextUtils.isEmpty(option.accountToken)) context.getString(R.string.dialog_register_phone_bind_phone) else option.accountToken)
                .setSmsText(if (TextUtils.isEmpty(option.accountEmail)) context.getString(R.string.dialog_register_phone_get_sms) else option.accountEmail)
                .setResultListener(object : RegisterPhoneDialog.OnResultListener {
                    override fun onResult(code: Int) {
                        Logger.log("showBindPhoneDialog onDismiss: " + code)
                        // These codes keep the bind flow going instead of reporting a dismissal
                        if (code == 2 || code == 10 || code == 3) {
                            Logger.log("showBindPhoneDialog continue bind")
                        } else {
                            // Every code other than 2, 3 and 10 is forwarded unchanged; for
                            // example, 1 becomes onDismiss(1), while 3 is only logged.
                            listener.onDismiss(code)
                        }
                    }
                })

        // The back key cannot cancel the dialog, so it closes only through its own result path.
        dialog.setCancelable(false)
        dialog.show()
    }
}
