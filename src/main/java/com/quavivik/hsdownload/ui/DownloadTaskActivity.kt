/*
 * Shows the downloaded items of one task in a single DownloadedFragment. onCreate goes through
 * PermissionManager's around advice in the same way as DownloadManagerActivity.
 * onCreate_aroundBody0 inflates the layout and then calls initView. initView reads back the task
 * id and title that start placed in the intent.
 */
package com.quavivik.hsdownload.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsdownload.R
import com.quavivik.aop.permission.PermissionManager
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/**

 * describe : 下载任务详细信息界面

 */
class DownloadTaskActivity : HSBaseActivity() {

    var mTaskId: String? = null

    /**
     * Assigned only in initView, so reading it before onCreate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mFragment: DownloadedFragment

    // The real onCreate body runs through the permission aspect as an around closure.
    override fun onCreate(savedInstanceState: Bundle?) {
        val joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState)
        PermissionManager.aspectOf().aroundOnCreate(
                DownloadTaskCreateClosure(arrayOf<Any?>(this, savedInstanceState, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    private fun superOnCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun initView() {
        // If the extra is missing, getStringExtra gives null. A null id is passed to newInstance
        // exactly as DownloadManagerActivity does for its second page.
        mTaskId = intent.getStringExtra(ACTION_TASKID)
        title = intent.getStringExtra(ACTION_TASK_TITLE)
        mFragment = DownloadedFragment.newInstance(mTaskId)
        // replace swaps out whatever fragment is already in R.id.container for this one.
        supportFragmentManager.beginTransaction().replace(R.id.container, mFragment).commit()
    }

    companion object {
        private val onCreateStaticPart: JoinPoint.StaticPart = Factory("DownloadTaskActivity.kt", DownloadTaskActivity::class.java).let { factory ->
            factory.makeSJP("method-execution", factory
                        .makeMethodSig("4", "onCreate", "com.quavivik.hsdownload.ui.DownloadTaskActivity", "android.os.Bundle",
                                "savedInstanceState", "", "void"), 20) }

        fun onCreate_aroundBody0(activity: DownloadTaskActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint?) {
            activity.superOnCreate(savedInstanceState)
            activity.setContentView(R.layout.activity_download_task)
            activity.initView()
        }

        /**
         * These keys are shared by start, which writes them, and initView, which reads them.
         */
        val ACTION_TASKID = "taskId"
        val ACTION_TASK_TITLE = "task_title"

        fun start(context: Activity, taskId: String?, title: String?) {
            val intent = Intent(context, DownloadTaskActivity::class.java)
            // A null taskId or title is still put into the intent, and initView reads it back as
            // null.
            intent.putExtra(ACTION_TASKID, taskId)
            intent.putExtra(ACTION_TASK_TITLE, title)
            context.startActivity(intent)
        }
    }

}
