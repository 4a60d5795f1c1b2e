package com.quavivik.hsibusiness.account

/**
 * 事件相关的Key
 */
object AccountEventKey {
    /**
     * 事件总类
     */
    val TYPE = "type_hsaccount"

    /**
     * 登录成功
     */
    val ACTION_ACCOUNT_ONLOGIN = "action_account_onlogin"

    /**
     * 退出登录
     */
    val ACTION_ACCOUNT_ONLOGOUT = "action_account_onlogout"

    /**
     * 资料修改
     */
    val ACTION_ACCOUNT_ONMODIFY_ACCOUNT = "action_account_onmodify_account"


}
