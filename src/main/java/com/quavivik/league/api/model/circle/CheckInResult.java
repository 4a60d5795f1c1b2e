/*
 * Check-in response: "data" maps to a CheckInData holding the circle ID, a result flag, the
 * signed-day count, a current index and a total check-in count. mCheckInData stays null if "data"
 * is absent.
 */
package com.quavivik.league.api.model.circle;

import com.google.gson.annotations.SerializedName;
import com.quavivik.hsbase.api.apimodel.BaseRequestData;

import java.io.Serializable;

public class CheckInResult extends BaseRequestData implements Serializable {
    @SerializedName("data")
    private CheckInData mCheckInData;

    public CheckInData getCheckInData() {
        return mCheckInData;
    }

    public void setCheckInData(CheckInData mCheckInData) {
        this.mCheckInData = mCheckInData;
    }

    /**
     * A non-static inner class, so creating one in code needs an enclosing result (result.new
     * CheckInData()), and serializing one also writes that enclosing CheckInResult.
     */
    public class CheckInData implements Serializable {
        @SerializedName("circleID")
        private long mCircleID;

        @SerializedName("result")
        private boolean mResult;

        @SerializedName("signedDays")
        private int mSignedDays;

        /**
         * signedDays, currentIndex and totalCheckInNumber use the same JSON keys as the matching
         * fields in CircleStatus.
         */
        @SerializedName("currentIndex")
        private int mCurrentIndex;

        @SerializedName("totalCheckInNumber")
        private int mTotalCheckInNumber;


        public long getCircleID() {
            return mCircleID;
        }

        public void setCircleID(long mCircleID) {
            this.mCircleID = mCircleID;
        }

        /**
         * Reads "result"; it returns false both when the server sends false and when the key is
         * missing.
         */
        public boolean isResult() {
            return mResult;
        }

        public void setResult(boolean mResult) {
            this.mResult = mResult;
        }

        public int getSignedDays() {
            return mSignedDays;
        }

        public void setSignedDays(int mSignedDays) {
            this.mSignedDays = mSignedDays;
        }

        public int getCurrentIndex() {
            return mCurrentIndex;
        }

        public void setCurrentIndex(int mCurrentIndex) {
            this.mCurrentIndex = mCurrentIndex;
        }

        public int getTotalCheckInNumber() {
            return mTotalCheckInNumber;
        }

        public void setTotalCheckInNumber(int mTotalCheckInNumber) {
            this.mTotalCheckInNumber = mTotalCheckInNumber;
        }
    }
}
