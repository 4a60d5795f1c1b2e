/*
 * Keeps three per-user boolean flags (password changed, pay password set, real-name auth) in
 * preferences and notifies ISecureStatusListener listeners when one is set. Each flag's preference
 * key is a fixed prefix plus the user id from AccountManager, so the same calls read and write
 * different entries once getUserId returns another id. Setters store the value first and then
 * notify with an action code, and onActionNotified maps that code to the matching listener
 * callback, reading the stored value again.
 */
package com.quavivik.account.app.register

import com.quavivik.account.AccountManager
import com.quavivik.common.preference.PreferenceHelper
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.interfaces.common.AbsListenerManager

object SecureManager :
    AbsListenerManager<ISecureStatusListener, Any, Any>() {

    /**
     * Action codes passed to notifyAllListener and matched in onActionNotified, so each must stay
     * distinct.
     */
    private const val ACTION_KEY_CHANGED_PASSWORD = 0
    private const val ACTION_KEY_HAS_PAY_PASSWORD = 1
    private const val ACTION_KEY_REAL_NAME_SET = 2

    /**
     * The key is built on every call, e.g. user id 42 gives "isSetPassword_42".
     */
    private fun getChangedPasswordKey(): String {
        return "isSetPassword_" + AccountManager.getInstance().getUserId()
    }

    private fun getHasPayPasswordKey(): String {
        return "isHasPayPassword_" + AccountManager.getInstance().getUserId()
    }

    private fun getRealNameSetKey(): String {
        return "isRealNameSet_" + AccountManager.getInstance().getUserId()
    }

    fun isChangedPassword(): Boolean {
        return PreferenceHelper.getInstance(AppEnvironment.getInstance().getContext())
            .getBoolean(getChangedPasswordKey(), false)
    }

    fun setChangedPassword(changedPassword: Boolean) {
        PreferenceHelper.getInstance(AppEnvironment.getInstance().getContext())
            .putBoolean(getChangedPasswordKey(), changedPassword)
        // The notify comes after the write, so the value onActionNotified reads back is the new
        // one.
        notifyAllListener(ACTION_KEY_CHANGED_PASSWORD)
    }

    fun isRealNameAuth(): Boolean {
        return PreferenceHelper.getInstance(AppEnvironment.getInstance().getContext())
            .getBoolean(getRealNameSetKey(), false)
    }

    fun setRealNameAuth(realNameAuth: Boolean) {
        PreferenceHelper.getInstance(AppEnvironment.getInstance().getContext())
            .putBoolean(getRealNameSetKey(), realNameAuth)
        notifyAllListener(ACTION_KEY_REAL_NAME_SET)
    }

    fun isSetPayPassword(): Boolean {
        return PreferenceHelper.getInstance(AppEnvironment.getInstance().getContext())
            .getBoolean(getHasPayPasswordKey(), false)
    }

    fun setSetPayPassword(setPayPassword: Boolean) {
        PreferenceHelper.getInstance(AppEnvironment.getInstance().getContext())
            .putBoolean(getHasPayPasswordKey(), setPayPassword)
        notifyAllListener(ACTION_KEY_HAS_PAY_PASSWORD)
    }

    /**
     * Removes only the keys of the current user id, so it clears a given user's flags only if it
     * runs before that id changes; no listeners are notified.
     */
    fun clear() {
        PreferenceHelper.getInstance(AppEnvironment.getInstance().getContext())
            .remove(getChangedPasswordKey())
        PreferenceHelper.getInstance(AppEnvironment.getInstance().getContext())
            .remove(getHasPayPasswordKey())
        PreferenceHelper.getInstance(AppEnvironment.getInstance().getContext())
            .remove(getRealNameSetKey())
    }

    override fun onActionNotified(
        listener: ISecureStatusListener, actionType: Int, param1: Any?,
        param2: Any?, vararg parameters: Any
    ) {
        // Action codes other than the three constants fall through and do nothing.
        if (actionType == ACTION_KEY_CHANGED_PASSWORD)
            listener.onPasswordChanged(isChangedPassword())
        else if (actionType == ACTION_KEY_HAS_PAY_PASSWORD)
            listener.onPayPasswordChanged(isSetPayPassword())
        else if (actionType == ACTION_KEY_REAL_NAME_SET)
            listener.onRealNameAuthChanged(isRealNameAuth())
    }

}
