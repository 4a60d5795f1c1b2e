/*
 * Forwards every check-in call to one implementation held in a lateinit field. The forwarded calls
 * are clearing, the today and day-count queries, the failure and award toasts, checking in, and
 * reading the current and previous check-in data. inject must set that implementation before any
 * of these calls.
 */
package com.quavivik.hsibusiness.checkIn

import android.content.Context

/**
 * Delegates every check-in call to the injected implementation.
 */
object CheckInHammer : ISTCheckIn {

    override fun clear() {
        mISTCheckInImpl.clear()
    }

    override fun isCheckedInToday(): Boolean {
        return mISTCheckInImpl.isCheckedInToday()
    }

    override fun getCheckInDays(): Int {
        return mISTCheckInImpl.getCheckInDays()
    }

    override fun showCheckInFailedToast(context: Context?, reason: String?) {
        mISTCheckInImpl.showCheckInFailedToast(context, reason)
    }

    override fun showCheckInAwardToast(context: Context?) {
        mISTCheckInImpl.showCheckInAwardToast(context)
    }

    override fun checkIn() {
        mISTCheckInImpl.checkIn()
    }

    override fun getCheckInDataPre(): CommonCheckIn {
        return mISTCheckInImpl.checkInDataPre
    }

    override fun getCheckInData(): CommonCheckIn {
        return mISTCheckInImpl.checkInData
    }

    /**
     * Calling any override before inject throws UninitializedPropertyAccessException, and a later
     * inject replaces the target for all calls.
     */
    lateinit var mISTCheckInImpl: ISTCheckIn

    fun inject(iSTCheckInImpl: ISTCheckIn) {
        this.mISTCheckInImpl = iSTCheckInImpl
    }
}
