/*
 * Declares a check-in service contract: setup, refresh, status and day-count queries, performing a
 * check-in, and fetching CommonCheckIn records.
 */
package com.quavivik.hsibusiness.checkIn;

import android.content.Context;

public interface CheckInManager {
    void setup(Context context);

    void setupWithUserId(Context context, String userId);

    void refresh();

    boolean isCheckedIn();

    int getCheckInDays();

    void doCheckIn();

    CommonCheckIn getTodayCheckIn();

    CommonCheckIn getLastCheckIn();
}
