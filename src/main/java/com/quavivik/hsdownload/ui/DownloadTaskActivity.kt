package com.quavivik.hsdownload.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsdownload.R

/**

 * describe : 下载任务详细信息界面

 */
class DownloadTaskActivity : HSBaseActivity() {

    var mTaskId: String? = null

    lateinit var mFragment: DownloadedFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_task)
        initView()
    }

    private fun initView() {
        // The task id and title may be null, because start accepts null. The id is passed to
        // newInstance unchanged.
        mTaskId = intent.getStringExtra(ACTION_TASKID)
        title = intent.getStringExtra(ACTION_TASK_TITLE)
        mFragment = DownloadedFragment.newInstance(mTaskId)
        // replace keeps a single fragment in the container each time onCreate runs.
        supportFragmentManager.beginTransaction().replace(R.id.container, mFragment).commit()
    }

    companion object {
        val ACTION_TASKID = "taskId"
        val ACTION_TASK_TITLE = "task_title"

        fun start(context: Activity, taskId: String?, title: String?) {
            val intent = Intent(context, DownloadTaskActivity::class.java)
            intent.putExtra(ACTION_TASKID, taskId)
            intent.putExtra(ACTION_TASK_TITLE, title)
            context.startActivity(intent)
        }
    }

}
