/*
 * Base for Parcelable models: the Parcel constructor delegates to the subclass's readFromParcel,
 * so each subclass must read fields in the same order it writes them.
 */
package com.quavivik.pushsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class ParcelConversionable implements Parcelable {
	
	public static final int FLAG_SET = 1;
	
	public static final int FLAG_UNSET = 0;
	
	public ParcelConversionable() {
		
	}
	
	public ParcelConversionable(Parcel src) {
		// Runs before subclass field initializers, which would overwrite values read here.
		readFromParcel(src);
	}

	/**
	 * 重载描述内容方法
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 将对象转换为Parcel
	 */
	@Override
	public abstract void writeToParcel(Parcel dest, int flags);

	/**
     * 从Parcel读取对象
     */
	public abstract void readFromParcel(Parcel in);
}
