/*
 * TextView that shows a user name and, on click, passes the view, name and id to
 * UserNameClickAction, but only after setUserInfo has supplied both values.
 */
package com.quavivik.hsrating.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.quavivik.hsrating.action.UserNameClickAction

/**
 * ToDo 对齐Android、IOS事件处理方式
 * 开发者可直接参考此View自定义用户昵称的显示方式
 * 如当前已有用户昵称相关TextView，可直接执行点击事件：
 * <pre>UserNameClickAction.onUserNameClick(view,userName,userId)</pre>
 */
class UserNameView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TextView(context, attrs, defStyleAttr) {

    private var userID: String? = null
    private var userName: String? = null

    init {
        this.setOnClickListener {
            // If either the name or the id is null, the click does nothing.
            if (userName != null && userID != null) {
                UserNameClickAction.onUserNameClick(this, userName!!, userID!!)
            }
        }
    }

    fun setUserInfo(userName: String?, userID: String?) {
        this.userName = userName
        this.userID = userID
        // Only the name is displayed; the id is kept for the click handler.
        this.text = userName
    }
}
