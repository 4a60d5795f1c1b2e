/*
 * Manages the dialogs shown while a payment is being checked. A loading dialog with an animated
 * spinner is kept in payCheckDialog until dismissCheckDialog closes it. A failure dialog shows an
 * optional reason. A network-error dialog's retry button runs netWorkErrorRetryCallback. Only the
 * loading dialog is stored; the other two are built fresh on each call and close themselves from
 * their own buttons.
 */
package com.quavivik.hstask.lesson.pay

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.hstask.R
import com.quavivik.hsutils.KCommonUtils
import com.quavivik.hsutils.select
import com.quavivik.hsview.dialog.CommonAlertDialog

/**
 * 检测支付状态Dialog控制器
 */
class PayCheckDialogControl {
    /**
     * Only the latest loading dialog is held, so a second showCheckDialog call replaces this
     * reference.
     */
    var payCheckDialog: Dialog? = null
    /**
     * The default does nothing, so unless a caller assigns it, retry only closes the dialog.
     */
    var netWorkErrorRetryCallback: () -> Unit = {}
    fun showCheckDialog(context: Context?) {
        // Returning here leaves payCheckDialog holding whatever it held before.
        if (KCommonUtils.isActivityFinished(context)) return
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_pay_check, null, false)
        payCheckDialog = AlertDialog.Builder(context).setView(dialogView).create()
        // The dialog is shown before the spinner drawable is attached and started.
        showDialogSafe(payCheckDialog)
        val loadingImageView = dialogView?.findViewById<ImageView>(R.id.loading_view)
        val animationDrawable: AnimationDrawable? = context?.resources?.getDrawable(R.drawable.ani_loading_small_green_small) as AnimationDrawable?
        loadingImageView?.setImageDrawable(animationDrawable)
        animationDrawable?.start()
    }

    fun showPayFailedDialog(context: Context?, errorMsg: String?) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_pay_check_failed, null, false)
        val tvReason = dialogView.findViewById<TextView>(R.id.pay_failed_reason)
        // An empty or null message leaves the reason blank; otherwise the message is formatted
        // into the reason string resource.
        tvReason.text = select (TextUtils.isEmpty(errorMsg),"",context?.resources?.getString(R.string.pay_check_dialog_pay_failed_reason, errorMsg))
        CommonAlertDialog(context).apply {
            setCustomView(dialogView)
            hideLeftButton()
            setRightButton(R.string.got_it) { dismissDialogSafe(this) }
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog fills the width and wraps
            // its content's height.
            window?.setLayout(-1, -2)
            show()
        }
    }

    fun showNetWorkErrorDialog(context: Context?) {
        CommonAlertDialog(context).apply {
            setFirstDescription(R.string.pay_network_error)
            setLeftButton(R.string.cancel) { dismissDialogSafe(this) }
            setRightButton(R.string.pay_network_retry) {
                dismissDialogSafe(this)
                // The dialog is dismissed before the callback runs, so a retry can open a new
                // check dialog cleanly.
                netWorkErrorRetryCallback()
            }
            // The cancel text is set to the grey colour resource, unlike the retry button.
            setLeftButtonTextColor(getContext().resources.getColor(R.color._999))
            window?.setLayout(-1, -2)
            show()
        }
    }


    fun dismissCheckDialog() {
        dismissDialogSafe(payCheckDialog)
    }

    fun showDialogSafe(dialog: Dialog?) {
        if (dialog != null) {
            dialog.show()
        }
    }

    fun dismissDialogSafe(dialog: Dialog?) {
        if (dialog != null) {
            dialog.dismiss()
        }
    }
}
