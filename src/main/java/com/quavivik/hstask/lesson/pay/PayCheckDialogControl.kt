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
import com.quavivik.hsview.CommonDialog

/**
 * 检测支付状态Dialog控制器
 */
class PayCheckDialogControl {
    var payCheckDialog: Dialog? = null
    var netWorkErrorRetryCallback: () -> Unit = {}
    fun showCheckDialog(context: Context?) {
        if (KCommonUtils.isActivityFinished(context)) return
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_pay_check, null, false)
        payCheckDialog = AlertDialog.Builder(context).setView(dialogView).create()
        showDialogSafe(payCheckDialog)
        val loadingImageView = dialogView?.findViewById<ImageView>(R.id.loading_view)
        val animationDrawable: AnimationDrawable? = context?.resources?.getDrawable(R.drawable.ani_loading_small_green_small) as AnimationDrawable?
        loadingImageView?.setImageDrawable(animationDrawable)
        animationDrawable?.start()
    }

    fun showPayFailedDialog(context: Context?, errorMsg: String?) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_pay_check_failed, null, false)
        val tvReason = dialogView.findViewById<TextView>(R.id.pay_failed_reason)
        tvReason.text = select (TextUtils.isEmpty(errorMsg),"",context?.resources?.getString(R.string.pay_check_dialog_pay_failed_reason, errorMsg))
        CommonDialog(context).apply {
            setCustomView(dialogView)
            hideNegativeButton()
            setPositiveButton(R.string.got_it) { dismissDialogSafe(this) }
            setWidth(-1)
            show()
        }
    }

    fun showNetWorkErrorDialog(context: Context?) {
        CommonDialog(context).apply {
            setMessage(R.string.pay_network_error)
            setNegativeButton(R.string.cancel) { dismissDialogSafe(this) }
            setPositiveButton(R.string.pay_network_retry) {
                dismissDialogSafe(this)
                netWorkErrorRetryCallback()
            }
            setNegativeButtonTextColor(R.color._999)
            setWidth(-1)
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
