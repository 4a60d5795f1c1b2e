/*
 * Callback handed the HJAuth code values as a string-to-string map.
 */
package com.quavivik.account.hjauth

/**
 * desc: 获取HJAuth的回调
 *
 */
interface HJAuthCallback {

    fun onGetHJAuthCode(values: Map<String, String>)

}
