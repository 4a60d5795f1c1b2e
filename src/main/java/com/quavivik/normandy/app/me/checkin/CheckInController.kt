/*
 * Runs the daily check-in for the logged-in user and reports the outcome to registered
 * CheckInCallback listeners through notifyAction. checkIn() passes three gates (config switch,
 * login, not yet checked in today) before calling CheckInAPI.CommonCheckIn. A check-in that
 * returns data, whether new or already done, is kept in commonCheckInData and saved as JSON in
 * PreferenceStore under a per-user key. Readers go through getCheckInData, which falls back to
 * that saved entry when memory is empty. The isNeedShow flags are state for the UI; the toast
 * methods and clear() reset them.
 */
package com.quavivik.normandy.app.me.checkin

import android.content.Context
import android.widget.Toast
import com.quavivik.hsibusiness.account.AccountManager
import com.quavivik.hsibusiness.appconfig.AppConfigHarmmer
import com.quavivik.hsibusiness.appconfig.AppConfigKey
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.json.JSONHammer
import com.quavivik.hsinterface.storage.PreferenceStore
import com.quavivik.hsutils.AbsListenerManager
import com.quavivik.hsutils.getResString
import com.quavivik.hsutils.isToday
import com.quavivik.hsutils.makeViewToast
import com.quavivik.normandy.R
import com.quavivik.hsibusiness.checkIn.CommonCheckIn
import com.quavivik.hsibusiness.checkIn.ISTCheckIn
import com.quavivik.normandy.app.me.checkin.model.CommonCheckInRequestBody
import com.quavivik.normandy.app.me.checkin.model.CommonCheckInResult

/**
 * 签到控制器
 */

object CheckInController : AbsListenerManager<CheckInCallback>(), ISTCheckIn {
    const val ACTION_CHECK_IN_SUCCESS = 0
    const val ACTION_CHECK_IN_FAILED = 1
    const val ACTION_CHECK_IN_CANCEL = 2

    private val RESULT_HAS_CHECKED_IN = 63011
    private val RESULT_FAIL_USER_NO_ACTIVE = 63016
    /**
     * The %s is filled with a user id, so user 42 gets "key_user_center_check_in_42" and each
     * account keeps its own saved result.
     */
    private val KEY_USER_CENTER_CHECK_IN = "key_user_center_check_in_%s"

    var isNeedShowAward = false
    var isNeedShowFailed = false
    var commonCheckInData: CommonCheckIn? = null

    /**
     * params[0] must be a CommonCheckIn for success and a String for failure, or the cast throws;
     * cancel reads no params.
     */
    override fun notifyAction(checkInListener: CheckInCallback?, action: Int, vararg params: Any?) {
        when (action) {
            ACTION_CHECK_IN_SUCCESS -> checkInListener?.onCheckInSuccess(params[0] as CommonCheckIn)
            ACTION_CHECK_IN_FAILED -> checkInListener?.onCheckInFailed(params[0] as String)
            ACTION_CHECK_IN_CANCEL -> checkInListener?.onCheckInCancel()
        }
    }

    override fun checkIn() {
        // Each gate reports cancel and returns before any request is sent.
        if (!AppConfigHarmmer.isSwitchOpen(AppConfigKey.KEY_CHECKIN)) {
            notifyAction(ACTION_CHECK_IN_CANCEL)
            return
        }

        if (!AccountManager.isLogin(false)) {
            notifyAction(ACTION_CHECK_IN_CANCEL)
            return
        }

        if (isCheckedInToday()) {
            notifyAction(ACTION_CHECK_IN_CANCEL)
            return
        }

        // 签到
        CheckInAPI.CommonCheckIn(CommonCheckInRequestBody(
                AccountManager.INSTANCE.accessToken, "app", getResString(R.string.checkin_source), "xuexi"),
                object : HSAPICallback<CommonCheckInResult>() {
                    override fun onRequestSuccess(commonCheckInResult: CommonCheckInResult, httpStatus: Int) {
                        super.onRequestSuccess(commonCheckInResult, httpStatus)

                        val data = commonCheckInResult.data
                        if (data != null) {
                            commonCheckInData = data
                            // The stamp is the device's current time, not a server time;
                            // isCheckedInToday compares only this value.
                            commonCheckInData?.lastCheckInTime = System.currentTimeMillis()
                            PreferenceStore.putString(String.format(KEY_USER_CENTER_CHECK_IN, commonCheckInData?.user_info?.userId),
                                    JSONHammer.toJsonString(commonCheckInData!!))
                            isNeedShowAward = true
                            notifyAction(ACTION_CHECK_IN_SUCCESS, commonCheckInData)
                        } else {
                            // A success response with no data is handled as a failure with status
                            // -1, so its code picks the message.
                            onRequestFail(commonCheckInResult, -1)
                        }
                    }

                    override fun onRequestFail(commonCheckInResult: CommonCheckInResult, httpStatus: Int): Boolean {
                        // The already-checked-in code still carries the day's data, which is saved
                        // so later isCheckedInToday calls return true without a request.
                        if (commonCheckInResult.code == RESULT_HAS_CHECKED_IN) {
                            val data = commonCheckInResult.data
                            if (data != null) {
                                commonCheckInData = data
                                commonCheckInData?.lastCheckInTime = System.currentTimeMillis()
                                PreferenceStore.putString(String.format(KEY_USER_CENTER_CHECK_IN, commonCheckInData?.user_info?.userId),
                                        JSONHammer.toJsonString(commonCheckInData!!))
                                // Reports cancel rather than success, and isNeedShowAward stays
                                // false, so no award toast follows.
                                notifyAction(ACTION_CHECK_IN_CANCEL)
                            } else {
                                notifyAction(ACTION_CHECK_IN_FAILED, getResString(R.string.check_in_fail))
                            }
                        } else if (commonCheckInResult.code == RESULT_FAIL_USER_NO_ACTIVE) {
                            notifyAction(ACTION_CHECK_IN_FAILED, getResString(R.string.checkin_user_no_active))
                        } else {
                            notifyAction(ACTION_CHECK_IN_FAILED, getResString(R.string.check_in_fail))
                        }
                        // Returns true in every branch.
                        return true
                    }

                    override fun onRequestFinish() {
                        super.onRequestFinish()
                    }
                })
    }

    /**
     * If nothing is saved, the field stays null and the next call reads preferences again.
     */
    override fun getCheckInData(): CommonCheckIn? {
        if (commonCheckInData == null) {
            commonCheckInData = getCheckInDataPre()
        }
        return commonCheckInData
    }

    override fun isCheckedInToday(): Boolean {
        // With no data at all, the user counts as not checked in, so checkIn() will send a
        // request.
        return getCheckInData()?.let { isToday(it.lastCheckInTime) } ?: false
    }

    override fun getCheckInDays(): Int {
        return getCheckInData()?.let { it.checkin_days } ?: 0
    }

    override fun getCheckInDataPre(): CommonCheckIn? {
        // The key uses the account's current user id, while saving uses the id from the response's
        // user_info.
        var key = String.format(KEY_USER_CENTER_CHECK_IN, AccountManager.INSTANCE.userId)
        var result = PreferenceStore.getString(key)
        if (result != null) {
            return JSONHammer.fromJsonString(result, CommonCheckIn::class.java)
        }
        return null
    }

    override fun showCheckInAwardToast(context: Context) {
        val view = CheckInAwardView(context, null)
        // Missing data shows zero for both award and consecutive days.
        view.award = getCheckInData()?.award ?: 0
        view.consecutiveDays = getCheckInData()?.consecutiveDays ?: 0
        makeViewToast(context, view).show()
        isNeedShowAward = false
    }

    override fun showCheckInFailedToast(context: Context, checkInFailReason: String) {
        Toast.makeText(context, checkInFailReason, Toast.LENGTH_SHORT).show()
        isNeedShowFailed = false
    }

    /**
     * Only memory is reset; the saved preference remains, so the next getCheckInData reloads it
     * for the current user id.
     */
    override fun clear() {
        commonCheckInData = null
        isNeedShowAward = false
        isNeedShowFailed = false
    }
}
