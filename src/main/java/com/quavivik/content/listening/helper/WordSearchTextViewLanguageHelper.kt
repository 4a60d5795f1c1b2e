/*
 * Holds two-letter language code strings, read through the companion object.
 */
package com.quavivik.content.listening.helper

class WordSearchTextViewLanguageHelper {

    companion object {

        val ENGLISH = "en"

        val JAPAN = "jp"

        val KOREAN = "kr"
    }


}
