/*
 * Stores long path values under the string form of an id in three separate groups (news, daily and
 * magazine items) through the inherited appendValue and getValues, with each put paired with the
 * getter for the same group.
 */
package com.quavivik.normandy.app.card.data;

import android.content.Context;

import com.quavivik.hsutils.PreferenceListUtils;

public class CardCache extends PreferenceListUtils {
	/**
	 * 将某个PATH存入某一个key中
	 * 
	 * @param context
	 * @param id
	 * @param path
	 */
	public static void putNews(Context context, long id, long path) {
		// Each path is written with a trailing separator, so path 42 is appended as 42/, and the
		// getters pass that same separator when reading the group back.
		appendValue(context, NEWS_PATH, String.valueOf(id), path + SEPARATOR);
	}

	public static String[] getNewsPaths(Context context, long id) {
		return getValues(context, NEWS_PATH, String.valueOf(id), SEPARATOR);
	}

	public static void putDaily(Context context, long id, long path) {
		appendValue(context, DAILY_PATH, String.valueOf(id), path + SEPARATOR);
	}

	public static String[] getDailyPaths(Context context, long id) {
		return getValues(context, DAILY_PATH, String.valueOf(id), SEPARATOR);
	}

	public static void putMagazineItem(Context context, long id, long path) {
		appendValue(context, MAGAZINE_ITEM_PATH, String.valueOf(id), path + SEPARATOR);
	}

	public static String[] getMagazineItemPaths(Context context, long id) {
		return getValues(context, MAGAZINE_ITEM_PATH, String.valueOf(id), SEPARATOR);
	}

	// <----------私有方法及变量区---------->//

	private static final String NEWS_PATH = "/news";
	private static final String MAGAZINE_ITEM_PATH = "/magazines_item";
	private static final String DAILY_PATH = "/daily";

	private static final String SEPARATOR = "/";
}
