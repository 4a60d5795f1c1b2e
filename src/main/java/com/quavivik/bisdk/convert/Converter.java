/*
 * Contract for a type T that converts to and from JSONObject and ContentValues and can also be
 * built from a Parcelable; every method may throw the unchecked ConvertException.
 */
package com.quavivik.bisdk.convert;

import android.content.ContentValues;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * @类名: Converter
 * @包名：com.quavivik.bisdk.convert
 */

public interface Converter<T> {

	JSONObject toJson() throws ConvertException;

	T fromJson(JSONObject json) throws ConvertException;

	ContentValues toContentValues() throws ConvertException;

	T fromContentValues(ContentValues values) throws ConvertException;
	
	T fromParcelable(Parcelable parcel) throws ConvertException;
}
