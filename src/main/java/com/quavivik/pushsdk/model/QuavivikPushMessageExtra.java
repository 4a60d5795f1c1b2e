/*
 * A Parcelable model with no fields of its own; its parcel methods write and read nothing.
 */
package com.quavivik.pushsdk.model;

import android.os.Parcel;

public class QuavivikPushMessageExtra extends ParcelConversionable {
	
    /**
     * Rebuilds instances through the Parcel constructor, which calls readFromParcel via the base
     * class.
     */
    public static final Creator<QuavivikPushMessageExtra> CREATOR = new Creator<QuavivikPushMessageExtra>() {
        @Override
        public QuavivikPushMessageExtra[] newArray(int size) {
            return new QuavivikPushMessageExtra[size];
        }
        
        @Override
        public QuavivikPushMessageExtra createFromParcel(Parcel source) {
            return new QuavivikPushMessageExtra(source);
        }
    };

	public QuavivikPushMessageExtra() {
		super();
	}

	public QuavivikPushMessageExtra(Parcel parcel) {
		super(parcel);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	@Override
	public void readFromParcel(Parcel src) {
	}
}
