package com.quavivik.hstask.teacher.gratuity

import android.app.Activity
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.TaskCreator
import com.quavivik.hstask.lesson.LessonAPI
import com.quavivik.hsview.dialog.CommonAlertDialog

/**
 * The gratuity (tip) button of a teacher's page and its total. Tipping is paid: the button shows
 * only while the app config enables gratuities (assets/app_config.json ships it off), a tap opens
 * the pay page for this teacher, and a gratuity counts only once the pay side reports it through
 * onGratuityCountUpdate. No payment service answers here, so nothing is ever counted as paid and
 * the success dialog stays unshown.
 *
 * @param source where the gratuity starts from, sent to the pay page
 * @param onGratuityClick called with the teacher's id on each tap, before the page opens
 */
class TeacherGratuityController(
        private val gratuityButton: View?,
        private val totalCountView: TextView?,
        private val source: Int,
        private val onGratuityClick: (Long?) -> Unit
) : GratuityCountUpdateListener {

    private var creator: TaskCreator? = null

    /** Gratuities reported paid since the page opened. */
    private var paidCount = 0

    /** A paid gratuity whose success dialog has not been shown yet. */
    private var pendingSuccess = false

    init {
        gratuityButton?.setOnClickListener { openGratuityPage() }
    }

    /**
     * Shows the button for a teacher while gratuities are enabled; the total shows only once a
     * gratuity has been paid.
     */
    fun bind(creator: TaskCreator?) {
        this.creator = creator
        val enabled = creator != null && AppConfigHarmmer.getAppConfig().isEnableGratuity
        gratuityButton?.visibility = if (enabled) View.VISIBLE else View.GONE
        totalCountView?.visibility = if (enabled && paidCount > 0) View.VISIBLE else View.GONE
        totalCountView?.text = paidCount.toString()
    }

    private fun openGratuityPage() {
        val teacherId = creator?.hujiangid
        onGratuityClick(teacherId)
        val pageUrl = Uri.parse(LessonAPI.getPayURL()).buildUpon()
                .appendQueryParameter("teacherid", teacherId?.toString() ?: "")
                .appendQueryParameter("source", source.toString())
                .build().toString()
        GratuityHelper.jumpGratuityPage(pageUrl, GratuityJSEvent())
    }

    /** The pay side reports a paid gratuity. */
    override fun onGratuityCountUpdate() {
        paidCount++
        pendingSuccess = true
        bind(creator)
    }

    /**
     * Called when the page comes back to the front: thanks the user once for a gratuity paid
     * meanwhile; with none paid it shows nothing.
     */
    fun showGratuitySuccessDialog(activity: Activity) {
        if (!pendingSuccess || activity.isFinishing) {
            return
        }
        pendingSuccess = false
        val dialog = CommonAlertDialog(activity)
        dialog.setFirstDescription(activity.getString(R.string.teacher_gratuity_success))
        dialog.hideLeftButton()
        dialog.setRightButton(activity.getString(android.R.string.ok), View.OnClickListener { dialog.dismiss() })
        dialog.show()
    }
}
