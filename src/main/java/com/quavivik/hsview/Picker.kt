/*
 * Shows a PickerContainer inside a CommonAlertDialog with cancel and OK buttons. OK dismisses the
 * dialog and passes the selected item to the callback stored by the latest showPick.
 */
package com.quavivik.hsview

import android.content.Context
import android.view.View
import com.quavivik.hsview.dialog.CommonAlertDialog

open class Picker(context: Context) {
    var pickResultCallback: (String) -> Unit = {}
    var dialog: CommonAlertDialog? = null
    var pickView: PickerContainer? = null

    init {
        dialog = CommonAlertDialog(context)
        pickView = PickerContainer(context)
        dialog?.setCustomView(pickView)
        dialog?.setLeftButton(R.string.cancel, View.OnClickListener { dialog?.dismiss() })
        dialog?.setRightButton(R.string.ok, View.OnClickListener {
            dialog?.dismiss()
            // When no item is selected the callback is skipped, and cancel never calls it.
            pickView?.getSelectedItem()?.let { pickResultCallback(it) }
        })
    }

    fun setDataSource(data: List<String>) {
        pickView?.setData(data)
    }

    fun setSelectItem(item: String) {
        pickView?.setSelectItem(item)
    }

    fun showPick(callback: (String) -> Unit) {
        pickResultCallback = callback
        dialog?.show()
    }
}
