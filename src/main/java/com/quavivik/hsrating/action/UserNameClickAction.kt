package com.quavivik.hsrating.action

import android.content.Context
import android.support.v4.app.DialogFragment
import android.view.View

/**
 * What a tap on a rater's name, the rating dialog's close button and the low-star tip link do.
 * The app sets a [Handler]; without one a name tap and the tip link do nothing and the dialog
 * closes.
 */
object UserNameClickAction {

    interface Handler {
        fun onUserNameClick(view: View, userName: String, userID: String)

        /** @return true when the close was taken care of and the dialog must stay */
        fun handleClose(dialog: DialogFragment): Boolean

        fun launch(context: Context?)
    }

    var handler: Handler? = null

    fun onUserNameClick(view: View, userName: String, userID: String) {
        handler?.onUserNameClick(view, userName, userID)
    }

    fun handleClose(dialog: DialogFragment): Boolean = handler?.handleClose(dialog) ?: false

    fun launch(context: Context?) {
        handler?.launch(context)
    }
}
