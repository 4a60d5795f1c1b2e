package com.quavivik.hsibusiness.checkIn;

import android.content.Context;

/**
 * Daily check-in: state, the check-in itself and its toasts.
 */
public interface ISTCheckIn {
    void clear();

    boolean isCheckedInToday();

    int getCheckInDays();

    void showCheckInFailedToast(Context context, String reason);

    void showCheckInAwardToast(Context context);

    void checkIn();

    CommonCheckIn getCheckInDataPre();

    CommonCheckIn getCheckInData();
}
