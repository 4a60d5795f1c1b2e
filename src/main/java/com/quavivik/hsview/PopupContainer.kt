/*
 * Wraps a BasePopupWindow built from the given view and size, configuring it once in init and then
 * forwarding show, touch, focus, background and dismiss calls to it. Each forwarded call does
 * nothing if popupWindow has been set to null.
 */
package com.quavivik.hsview

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.PopupWindow

class PopupContainer constructor(var container: View, var width: Int, var height: Int) {

    var popupWindow:BasePopupWindow? = null
    var popOnDismissListener: PopupWindow.OnDismissListener? = null

    init {
        popupWindow = BasePopupWindow(container, width, height)
        popupWindow?.setFocusable(true)
        popupWindow?.setBackgroundDrawable(ColorDrawable(0x00000000))
        // Combined with the focusable flag above, this lets the popup take input and bring up the
        // soft keyboard.
        popupWindow?.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED)
        // The relay reads popOnDismissListener only when a dismiss happens, so the listener can be
        // assigned after construction.
        popupWindow?.setOnDismissListener {
            popOnDismissListener?.onDismiss()
        }
    }

    fun showAsDropDown(anchor: View) {
        this.showAsDropDown(anchor,0,0)
    }

    fun showAsDropDown(anchor: View,xoff: Int,yoff: Int) {
        popupWindow?.showAsDropDown(anchor,xoff,yoff)
    }

    fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        popupWindow?.showAtLocation(parent,gravity,x,y)
    }

    fun setBackgroundDrawable(background: Drawable) {
        popupWindow?.setBackgroundDrawable(background)
    }

    fun setOutsideTouchable(touchable: Boolean) {
        popupWindow?.setOutsideTouchable(touchable)
    }

    fun setTouchable(touchable: Boolean) {
        popupWindow?.setTouchable(touchable)
    }

    fun setFocusable(focusable: Boolean) {
        popupWindow?.setFocusable(focusable)
    }

    fun isShowing(): Boolean {
        // Reports false rather than failing when there is no window.
        return popupWindow?.isShowing() ?: false
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }
}
