package com.quavivik.hsutils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Marks every occurrence of a keyword in a text with a font colour, as HTML for Html.fromHtml.
 * The match ignores case; the text keeps its own spelling. The rest of the text is HTML-escaped.
 */
public class HighlightUtils {

    public static String highlight(String text, String keyword, String color) {
        if (text == null) {
            return "";
        }
        if (TextUtils.isEmpty(keyword)) {
            return TextUtils.htmlEncode(text);
        }
        String lowerText = text.toLowerCase(Locale.getDefault());
        String lowerKeyword = keyword.toLowerCase(Locale.getDefault());
        StringBuilder out = new StringBuilder();
        int start = 0;
        int index;
        while ((index = lowerText.indexOf(lowerKeyword, start)) >= 0) {
            out.append(TextUtils.htmlEncode(text.substring(start, index)));
            out.append("<font color=\"").append(color).append("\">")
                    .append(TextUtils.htmlEncode(text.substring(index, index + keyword.length())))
                    .append("</font>");
            start = index + keyword.length();
        }
        out.append(TextUtils.htmlEncode(text.substring(start)));
        return out.toString();
    }
}
