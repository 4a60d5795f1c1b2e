/*
 * Lets the user pay for a task by entering a purchase code, sent along with taskId and groupIds.
 * The text watcher strips spaces as they are typed, clears any earlier error state and enables
 * submit only while the code is non-empty. Submitting calls PayAPI.createOrderByCode under
 * mApiTag. On success the dialog closes and then runs mOnPaySucceedCallback; on failure the
 * server's error code is looked up in mErrMsgMap to show a message. Detaching cancels requests
 * under that same tag, and callers must assign mOnPaySucceedCallback before a submit can succeed.
 */
package com.quavivik.hstask.lesson.pay

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.quavivik.hsbase.api.apimodel.BaseRequestData
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSHttpHammer
import com.quavivik.hstask.R
import com.quavivik.hsview.LoadingDialogManager
import com.lordario.andex.support.toast

class ExercisePayByCodeDialog(
        val taskId: String,
        val groupIds: String
) : DialogFragment() {

    /**
     * Both views are assigned in onCreateView, and touching them before that throws.
     */
    lateinit var mPayCodeView: EditText
    lateinit var mPayErrorView: TextView

    /**
     * Server error codes that have their own message; onRequestFail shows a generic unknown-error
     * message for any other code.
     */
    val ERR_CODE_INVALID_PURCHASE_CODE = -40986
    val ERR_CODE_PURCHASE_CODE_ALREADY_USED = -40987
    val ERR_CODE_INVALID_TASK_FOR_PURCHASE_CODE = -40988

    /**
     * Filled in onViewCreated, since getString needs the fragment attached to a context.
     */
    val mErrMsgMap = mutableMapOf<Int, String>()

    /**
     * Defaults to a no-op, so a success with no callback assigned only closes the dialog.
     */
    var mOnPaySucceedCallback: () -> Unit = {}

    /**
     * Tags this instance's requests so that onDetach can cancel exactly those.
     */
    val mApiTag = this.toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.HalfTransparentDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.view_exercise_pay_by_code, container)
        mPayCodeView = view.findViewById(R.id.pay_code) as EditText
        mPayCodeView.requestFocus()
        mPayErrorView = view.findViewById(R.id.pay_error_tips) as TextView

        view.findViewById<View>(R.id.pay_code_close).setOnClickListener { dismissAllowingStateLoss() }
        val contentCloseView = view.findViewById<View>(R.id.pay_code_content_close)
        // Clearing the text runs afterTextChanged, which hides this button and disables submit.
        contentCloseView.setOnClickListener { mPayCodeView.setText("") }

        val submitView = view.findViewById<View>(R.id.pay_submit)
        submitView.isEnabled = false
        submitView.setOnClickListener { onSubmit() }

        mPayCodeView.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int){}

            override fun onTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int){}

            override fun afterTextChanged(s: Editable) {
                contentCloseView.visibility = if (s.isNotEmpty()) View.VISIBLE else View.INVISIBLE
                mPayErrorView.text = ""
                // A failed submit sets activated to show the error style, and any edit resets it.
                mPayCodeView.isActivated = false

                // Spaces are not allowed in a purchase code, so strip them as they are entered
                val text = s.toString().replace(" ".toRegex(), "")
                // setText runs this watcher again, but the second pass finds no spaces, so it
                // stops. For example, "AB C" becomes "ABC" and the cursor moves to 3, the end.
                if (s.toString() != text) {
                    mPayCodeView.setText(text)
                    mPayCodeView.setSelection(text.length)
                }

                // Uses the stripped text, so input made only of spaces leaves submit disabled.
                submitView.isEnabled = !TextUtils.isEmpty(text)
            }
        })

        return view
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mErrMsgMap.put( ERR_CODE_INVALID_PURCHASE_CODE, getString(R.string.exercise_pay_by_code_err_invalid_purchase_code) )
        mErrMsgMap.put( ERR_CODE_PURCHASE_CODE_ALREADY_USED, getString(R.string.exercise_pay_by_code_err_purchase_code_already_used) )
        mErrMsgMap.put( ERR_CODE_INVALID_TASK_FOR_PURCHASE_CODE, getString(R.string.exercise_pay_by_code_err_invalid_task_for_purchase_code) )
    }

    private fun onSubmit() {
        val code = mPayCodeView.text.toString().trim()
        if (TextUtils.isEmpty(code)) {
            mPayCodeView.requestFocus()
            toast(R.string.exercise_pay_by_code_empty_tips)
        } else {
            mPayCodeView.clearFocus()
            // The loading dialog is shown in onRequestStart and dismissed in onRequestFinish,
            // whichever way the request ends.
            PayAPI.createOrderByCode(mApiTag, taskId, groupIds, code, object : HSAPICallback<BaseRequestData>() {
                override fun onRequestSuccess(data: BaseRequestData, withType: Int) {
                    super.onRequestSuccess(data, withType)
                    // The dialog is dismissed before the callback runs, so the callback sees it
                    // already closing.
                    dismissAllowingStateLoss()
                    mOnPaySucceedCallback()
                }

                override fun onRequestFail(data: BaseRequestData, withType: Int): Boolean {
                    // For example, code -40987 shows the already-used message, while -1 falls back
                    // to the unknown-error string.
                    mPayErrorView.text = mErrMsgMap[data.code] ?: getString(R.string.exercise_pay_by_code_err_unknow)
                    mPayCodeView.isActivated = true
                    mPayCodeView.requestFocus()
                    return true
                }

                override fun onRequestStart() {
                    super.onRequestStart()
                    LoadingDialogManager.getInstance().show(context)
                }

                override fun onRequestFinish() {
                    super.onRequestFinish()
                    LoadingDialogManager.getInstance().forceDismiss()
                }
            })
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cancels every request started under mApiTag.
        HSHttpHammer.cancelRequests(mApiTag)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        return dialog
    }
}
