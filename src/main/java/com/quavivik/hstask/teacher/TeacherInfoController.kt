/*
 * Binds a TaskCreator to the views of a teacher profile header. The constructor looks up the views
 * by id once and builds a TeacherGratuityController over the gratuity button and total, whose
 * callback records a tracking event carrying the teacher id. render fills the images and text,
 * then shows or hides the motto, brief and audio sections by their content, and passes the creator
 * on to the gratuity controller. stopAudio and triggerShowGratuitySuccessDialog only forward to
 * the audio view and the controller.
 */
package com.quavivik.hstask.teacher

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderOption
import com.quavivik.hsinterface.common.imageloader.HJImageLoaderHammer
import com.quavivik.hsinterface.tracking.EventTracker
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.TaskCreator
import com.quavivik.hstask.teacher.gratuity.TeacherGratuityController
import com.quavivik.hsutils.getResString
import com.quavivik.hsutils.select
import com.lordario.andex.view.find

class TeacherInfoController constructor(view: View) {
    private var backgroundView: ImageView?
    private var avatarView: ImageView?
    private var nameView: TextView?
    private var followerCountView: TextView?
    private var mottoView: TextView?
    private var mottoLayout: View?
    private var briefindView: TextView?
    private var briefLayout: View?
    private var audioView: TeacherAudioView?
    private var gratuityButton: View?
    private var gratuityTotalCountTxtView: TextView?
    private var teacherGratuityController: TeacherGratuityController?

    init {
        // The fields are nullable, so every later use goes through safe calls and a view that is
        // absent is simply skipped.
        backgroundView = view.find(R.id.teacher_background_image)
        avatarView = view.find(R.id.teacher_avatar)
        nameView = view.find(R.id.teacher_name)
        followerCountView = view.find(R.id.teacher_follower_count)
        mottoView = view.find(R.id.teacher_motto)
        mottoLayout = view.find(R.id.teacher_motto_layout)
        briefindView = view.find(R.id.teacher_brief)
        briefLayout = view.find(R.id.teacher_brief_layout)
        audioView = view.find(R.id.teacher_audio)
        gratuityButton = view.find(R.id.teacher_gratuity_button)
        gratuityTotalCountTxtView = view.find(R.id.teacher_gratuity_total)

        // The callback sends a gratuity_teacher_personal event with its argument, converted by
        // toString, as gratuity_teacher_id; a null argument is sent as null.
        teacherGratuityController = TeacherGratuityController(gratuityButton, gratuityTotalCountTxtView, 8) {
            EventTracker.getInstance()
                    .start(view.context, "gratuity_teacher_personal")
                    .addParam("gratuity_teacher_id", it?.toString())
                    .commitEvent()
        }
    }

    /**
     * A null creator sets name, motto and brief to null, shows a follower count of 0 and hides the
     * motto, brief and audio sections.
     */
    fun render(creator: TaskCreator?) {

        HJImageLoaderHammer.displayImage(creator?.introduction?.backgroundImageUrl, backgroundView, HJImageLoaderOption.largeOption())
        HJImageLoaderHammer.displayImage(creator?.imageUrl, avatarView, HJImageLoaderOption.avatarOption())

        nameView?.text = creator?.name
        followerCountView?.text = getResString(R.string.teacher_follower_count, creator?.hot ?: 0)

        mottoView?.text = creator?.introduction?.signature
        briefindView?.text = creator?.introduction?.backgroundText

        val mp3Url = creator?.introduction?.backgroundAudioUrl
        audioView?.setAudioUrl(mp3Url)

        // Visibility is decided from the text read back from the view after trimming, so a motto
        // of only spaces, e.g. "  ", hides its layout.
        mottoLayout?.visibility = select(mottoView?.text?.trim().isNullOrEmpty(), View.GONE, View.VISIBLE)
        // Audio is shown only for a non-blank URL, whatever setAudioUrl did with it.
        if (mp3Url != null && mp3Url.trim().isNotEmpty()) audioView?.visibility = View.VISIBLE else audioView?.visibility = View.GONE
        briefLayout?.visibility = select(briefindView?.text?.trim().isNullOrEmpty(), View.GONE, View.VISIBLE)
        teacherGratuityController?.bind(creator)
    }

    fun stopAudio() {
        audioView?.stop()
    }

    fun triggerShowGratuitySuccessDialog(activity: Activity) {
        teacherGratuityController?.showGratuitySuccessDialog(activity)
    }
}
