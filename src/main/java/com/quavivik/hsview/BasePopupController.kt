/*
 * Hosts a subclass-built layout in a full-screen popup with animated entry and exit. The
 * constructor takes the background, root and body views from initView by id, and sends root taps
 * and the back key to dismissWithAnim. showView places the popup at the bottom and starts the
 * entry animations. dismissWithAnim closes the popup only after the body's slide-out ends, and the
 * popup's dismissal is passed on to popOnDismissListener.
 */
package com.quavivik.hsview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.PopupWindow
import com.lordario.andex.view.find

/**
 * Full-screen popup shown from the bottom: the background fades in and the body slides up.
 */
abstract class BasePopupController(context: Context) {
    var context: Context = context
    var popOnDismissListener: PopupWindow.OnDismissListener? = null

    protected var backgroundView: View? = null
    protected var rootView: View? = null
    protected var contentView: View? = null
    protected var popup: PopupContainer? = null

    /**
     * initView runs from the base constructor, before subclass properties are initialized, so it
     * should depend only on context.
     */
    init {
        val view = initView()
        view.apply {
            this@BasePopupController.backgroundView = find<View>(R.id.background_view)
            this@BasePopupController.rootView = find<View>(R.id.root_view)
            this@BasePopupController.contentView = find<View>(R.id.body)
            this@BasePopupController.rootView?.setOnClickListener { dismissWithAnim() }
            this@BasePopupController.popup = PopupContainer(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            val drawable = ColorDrawable(Color.TRANSPARENT)
            popup?.setBackgroundDrawable(drawable)
            popup?.setOutsideTouchable(true)
            popup?.setFocusable(true)
            // Back presses go through the exit animation, and the given block runs when the
            // slide-out ends.
            popup?.popupWindow?.setBackListener(object  : BasePopupWindow.BackListener {
                override fun onBack(block: () -> Unit) {
                    dismissWithAnim { block() }
                }
            })
            // The public listener is read at dismiss time, so it may be set after construction.
            popup?.popOnDismissListener = PopupWindow.OnDismissListener { popOnDismissListener?.onDismiss() }
        }
    }

    protected fun showView(anchor: View) {
        popup?.showAtLocation(anchor, Gravity.BOTTOM, 0, 0)
        showWithAnim()
    }

    protected fun showWithAnim() {
        rootView?.visibility = View.VISIBLE
        backgroundView?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in))
        contentView?.startAnimation(AnimationUtils.loadAnimation(context, R.anim.exercise_exp_bottom_in))
    }

    protected fun dismissWithAnim() {
        dismissWithAnim {}
    }

    protected fun dismissWithAnim(endAnim: ()->Unit) {
        val baAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out)
        val coAnim = AnimationUtils.loadAnimation(context, R.anim.exercise_exp_bottom_out)
        // Only the fade gets a fixed 350 ms and keeps its end state, so the background stays
        // hidden until the popup closes.
        baAnim.duration = 350
        baAnim.fillAfter = true
        coAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // Dismissal is posted, so endAnim runs before the popup actually closes.
                contentView?.post {
                    rootView?.visibility = View.GONE
                    popup?.dismiss()
                }
                endAnim()
            }
            override fun onAnimationStart(animation: Animation) { popup?.popupWindow?.setBackEnabled(true) }
        })
        backgroundView?.startAnimation(baAnim)
        contentView?.startAnimation(coAnim)
    }

    abstract fun initView(): View
}
