package com.quavivik.content.listening.model

/**
 * What a listening screen shows: the album (title, cover, introduction), the audio and its
 * timed lines.
 */
interface HSListenDataProvider {
    val introduction: String?
    val coverImageUrl: String
    val lrcArray: List<HSListenLRCContent>
    val audioUrl: String?
    val audioDuration: Int
    val title: String
    val languageId: String
}
