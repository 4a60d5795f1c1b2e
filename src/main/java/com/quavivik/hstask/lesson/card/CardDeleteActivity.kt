/*
 * Shows the screen for a lesson that was taken down. onCreate wraps its work in an AspectJ join
 * point and hands it to PermissionManager's around advice. The advice runs onCreate_aroundBody0,
 * which calls the platform onCreate, sets the title and layout, and wires the remove button.
 * Tapping remove unsubscribes the task id read from the intent, then closes the screen.
 */
package com.quavivik.hstask.lesson.card

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.quavivik.aop.permission.PermissionManager
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hstask.R
import com.quavivik.hstask.api.model.Task
import com.quavivik.hstask.service.Subscriber
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/**
 * Shown for a lesson the server has taken down: it says so and lets the learner remove the lesson
 * from the subscribed ones. Its onCreate runs through the permission advice like its siblings.
 */
class CardDeleteActivity : HSBaseActivity() {

    /**
     * Read from the intent in initViews; it is null when the starter passed no id, and remove then
     * only closes the screen.
     */
    private var taskId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        val joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState)
        PermissionManager.aspectOf().aroundOnCreate(
                CardDeleteOnCreateAdvice(arrayOf<Any?>(this, savedInstanceState, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    /**
     * Lets the static advice body reach the superclass onCreate, which Kotlin allows only from
     * inside the class.
     */
    private fun superOnCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Must run after setContentView, because it looks up the remove button in the inflated layout.
     */
    private fun initViews() {
        taskId = intent.getStringExtra(EXTRA_TASK_ID)
        findViewById<View>(R.id.card_delete_remove).setOnClickListener {
            val id = taskId
            if (id != null) {
                Subscriber.getInstance().unsubscribeById(this, id)
            }
            // Closes the screen whether or not an id was there to unsubscribe.
            finish()
        }
    }

    companion object {
        private const val EXTRA_TASK_ID = "taskid"

        /**
         * The static description of onCreate's join point, built once when the class loads and
         * shared by every onCreate call.
         */
        private val onCreateStaticPart: JoinPoint.StaticPart

        init {
            val factory = Factory("CardDeleteActivity.kt", CardDeleteActivity::class.java)
            onCreateStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("4", "onCreate", "com.quavivik.hstask.lesson.card.CardDeleteActivity", "android.os.Bundle",
                            "savedInstanceState", "", "void"), 24)
        }

        /**
         * The onCreate body, run when the permission advice proceeds.
         */
        @JvmStatic
        fun onCreate_aroundBody0(activity: CardDeleteActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint) {
            activity.superOnCreate(savedInstanceState)
            activity.setTitle(R.string.card_delete_title)
            activity.setContentView(R.layout.activity_card_delete)
            activity.initViews()
        }

        @JvmStatic
        fun start(activity: Activity, taskId: String?) {
            activity.startActivity(Intent(activity, CardDeleteActivity::class.java).putExtra(EXTRA_TASK_ID, taskId))
        }

        /**
         * Passes the task's id, or null for a null task, so the screen opens either way.
         */
        @JvmStatic
        fun start(activity: Activity, task: Task?) {
            start(activity, task?.id)
        }
    }
}
