/*
 * Loads the first page of rating messages, puts a line after the unread block and asks the server
 * to mark them read. onCreate hands a closure and a static join point to the aspect's around
 * advice, which runs the real body in onCreate_aroundBody0 when it proceeds. That body sets the
 * layout and calls initViews, which wires up the adapter and the retry click before the first
 * load. mList is the adapter's own list, so each rebuild ends with notifyDataSetChanged.
 */
package com.quavivik.normandy.app.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ListView
import com.quavivik.aop.permission.PermissionManager
import com.quavivik.hsbase.activity.HSBaseActivity
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsview.loading.DataRequestView
import com.quavivik.hsview.loading.LoadingStatus
import com.quavivik.hsview.loading.OnLoadingViewClickListener
import com.quavivik.normandy.R
import com.quavivik.normandy.app.message.model.MessageItemWrapper
import com.quavivik.normandy.app.message.model.MessageLineItem
import com.quavivik.normandy.app.message.model.MessageListResult
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory

/**
 * The message centre: the teachers' ratings of the user's tasks, newest first. The unread ones
 * come first, closed by a line; opening the centre marks them all read on the server and clears
 * the unread dot. onCreate runs through PermissionManager's aspect (MessageActivityOnCreateClosure).
 */
class MessageActivity : HSBaseActivity() {

    private lateinit var mListView: ListView
    private lateinit var mDataRequestView: DataRequestView
    private val mList = ArrayList<MessageItemWrapper>()
    private lateinit var mAdapter: MessageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        // The join point carries this activity and the bundle, and is built from the static part
        // made in the companion's init.
        val joinPoint = Factory.makeJP(ajc_tjp_0, this, this, savedInstanceState)
        PermissionManager.aspectOf().aroundOnCreate(MessageActivityOnCreateClosure(
                arrayOf(this, savedInstanceState, joinPoint)).linkClosureAndJoinPoint(69648))
    }

    /**
     * Gives the static body in the companion a way to run the base class's onCreate, which only
     * code inside this class can reach through super.
     */
    private fun `super$onCreate`(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun initViews() {
        setTitle(R.string.message_center_title)
        mListView = findViewById<View>(R.id.message_list) as ListView
        mDataRequestView = findViewById<View>(R.id.message_data_request_view) as DataRequestView
        mAdapter = MessageAdapter(this, mList)
        mListView.adapter = mAdapter
        mDataRequestView.setOnLoadingViewClickListener(object : OnLoadingViewClickListener {
            override fun onLoadingViewClicked(status: LoadingStatus?) {
                loadMessages()
            }
        })
        loadMessages()
    }

    /**
     * Also the retry action: each call asks again for offset 0, and showMessages clears mList
     * first, so repeated loads do not duplicate rows.
     */
    private fun loadMessages() {
        mDataRequestView.showStatus(LoadingStatus.STATUS_LOADING)
        MessageAPI.getMessages(0, PAGE_SIZE, object : HSAPICallback<MessageListResult>() {
            override fun onRequestSuccess(data: MessageListResult, httpStatus: Int) {
                showMessages(data)
            }

            override fun onRequestFail(data: MessageListResult, httpStatus: Int): Boolean {
                mDataRequestView.showStatus(LoadingStatus.STATUS_ERROR)
                return true
            }
        })
    }

    private fun showMessages(result: MessageListResult) {
        mList.clear()
        // A null list counts as empty and ends in the no-data status.
        val items = result.datas ?: emptyList()
        // Tracing unread U1 and U2, then read R1 and R2: lastUnread ends on U2, which is flagged
        // before R1 and followed by one line item, giving U1, U2, line, R1, R2; all unread or all
        // read gives no line.
        var lastUnread: MessageItemWrapper? = null
        for (item in items) {
            val wrapper = MessageItemWrapper(item)
            if (!item.isRead) {
                lastUnread = wrapper
            } else if (lastUnread != null && !lastUnread.isLastUnreadItem) {
                // The line closes the unread block, before the first read message.
                lastUnread.isLastUnreadItem = true
                mList.add(MessageItemWrapper(MessageLineItem()))
            }
            mList.add(wrapper)
        }
        mAdapter.notifyDataSetChanged()
        mDataRequestView.showStatus(if (mList.isEmpty()) LoadingStatus.STATUS_NO_DATA else LoadingStatus.STATUS_SUCCESS)
        // Marking read is requested only when at least one unread message was shown.
        if (lastUnread != null) {
            markAllRead()
        }
    }

    private fun markAllRead() {
        MessageAPI.postMessageReadAll(object : HSAPICallback<MessageListResult>() {
            override fun onRequestSuccess(data: MessageListResult, httpStatus: Int) {
                // Refreshes the unread count only once the server has accepted the mark-all-read
                // request.
                MessageCountManager.getInstance().refreshUnreadCount()
            }
        })
    }

    companion object {

        /**
         * Caps the single page fetched, so messages past the 50th are not loaded.
         */
        private const val PAGE_SIZE = 50

        private var ajc_tjp_0: JoinPoint.StaticPart

        init {
            val factory = Factory("MessageActivity.kt", MessageActivity::class.java)
            ajc_tjp_0 = factory.makeSJP("method-execution",
                    factory.makeMethodSig("4", "onCreate", "com.quavivik.normandy.app.message.MessageActivity",
                            "android.os.Bundle", "savedInstanceState", "", "void"), 30)
        }

        fun start(context: Context) {
            context.startActivity(Intent(context, MessageActivity::class.java))
        }

        /**
         * Real onCreate body, called by MessageActivityOnCreateClosure.
         */
        @JvmStatic
        fun onCreate_aroundBody0(activity: MessageActivity, savedInstanceState: Bundle?, joinPoint: JoinPoint?) {
            // The base onCreate runs first, and the layout must be set before initViews looks up
            // its views, or those lookups find nothing and the casts fail.
            activity.`super$onCreate`(savedInstanceState)
            activity.setContentView(R.layout.activity_message)
            activity.initViews()
        }
    }
}
