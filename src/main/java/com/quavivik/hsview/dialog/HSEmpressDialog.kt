/*
 * Dialog that puts a caller-supplied layout inside a fixed frame with a close button. Setup runs
 * from init, so the layout is ready before show is called.
 */
package com.quavivik.hsview.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quavivik.hsview.R

/**
 * 将给定布局填充到内容区域并带关闭按钮的弹框
 */
class HSEmpressDialog(context: Context,
                      val resId: Int) : Dialog(context, R.style.EmpressDialog) {

    private lateinit var closeBt: View
    private lateinit var contentLayout: ViewGroup

    init {
        this.initAlertDialog()
    }

    /**
     * The layout given by resId is inflated directly into content_layout. That lookup must find a
     * ViewGroup, or the cast fails during construction.
     */
    fun initAlertDialog() {
        this.setContentView(R.layout.dialog_empress)
        closeBt = findViewById<View>(R.id.close_bt)!!
        contentLayout = findViewById<View>(R.id.content_layout) as ViewGroup
        val inflater = LayoutInflater.from(context)
        inflater.inflate(resId,contentLayout)
        closeBt.setOnClickListener {
            dismiss()
        }
    }

    fun getCloseBt(): View {
        return closeBt
    }

    /**
     * Any exception thrown while showing is printed and swallowed, so a failed show leaves the
     * dialog hidden instead of propagating.
     */
    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * One flag controls both back-key cancelling and cancelling on an outside touch.
     */
    fun show(cancalable: Boolean) {
        this.setCancelable(cancalable)
        this.setCanceledOnTouchOutside(cancalable)
        this.show()
    }
}
