package com.quavivik.normandy.app.me.checkin

import com.quavivik.hsibusiness.checkIn.CommonCheckIn

/**
 * Hears the outcome of CheckInController.checkIn: exactly one of the three per call.
 */
interface CheckInCallback {

    fun onCheckInSuccess(commonCheckIn: CommonCheckIn)

    fun onCheckInFailed(msg: String)

    fun onCheckInCancel()
}
