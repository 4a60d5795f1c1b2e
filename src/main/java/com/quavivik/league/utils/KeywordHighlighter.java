/*
 * Highlights every occurrence of a keyword by wrapping it in an HTML font tag of the given color,
 * written without '#' as in "FF0000", and parses the result to a Spanned.
 */
package com.quavivik.league.utils;

import android.text.Html;
import android.text.Spanned;

/**
 * @category 关键字高亮显示工具
 */
public class KeywordHighlighter {

	/**
	 * @category 对目标字符串的关键字进行高亮
	 */
	public static Spanned highlight(String target, String keyword,
			String colorHexCode) {
		String htmlText = target.replace(keyword, "<font color='#"
				+ colorHexCode + "'>" + keyword + "</font>");
		return Html.fromHtml(htmlText);
	}
}
