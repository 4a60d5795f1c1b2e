/*
 * Fills a CommonAlertDialog with either delete or clean wording, each message formatted with the
 * item count, and wires the right button to close the dialog and then run the caller's callback.
 */
package com.quavivik.hsdownload.ui

import android.content.Context
import android.view.View
import com.quavivik.hsdownload.R
import com.quavivik.hsutils.getResString
import com.quavivik.hsview.dialog.CommonAlertDialog

class DownloadDelDialog(context: Context?) : CommonAlertDialog(context) {

    /**
     * 设置删除对话框内容
     */
    fun setupDelView(count: Int, onDelListener: () -> Unit) {
        setTitleText(getResString(R.string.download_del_dialog_title))
        setFirstDescription(getResString(R.string.download_del_dialog_msg, count))
        setLeftButtonText(getResString(R.string.download_del_dialog_cancel))
        setRightButton(getResString(R.string.download_del_dialog_ok),
            View.OnClickListener {
                // Dismissing first means the dialog is already closing when the callback's work
                // starts; the left button only gets its text here.
                dismiss()
                onDelListener()
            })
    }

    /**
     * Same flow as setupDelView, but with the clean strings.
     */
    fun setupCleanView(count: Int, onDelListener: () -> Unit) {
        setTitleText(getResString(R.string.download_clean_dialog_title))
        setFirstDescription(getResString(R.string.download_clean_dialog_msg, count))
        setLeftButtonText(getResString(R.string.download_clean_dialog_cancel))
        setRightButton(getResString(R.string.download_clean_dialog_ok),
            View.OnClickListener {
                dismiss()
                onDelListener()
            })
    }
}
