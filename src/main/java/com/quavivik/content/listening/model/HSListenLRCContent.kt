package com.quavivik.content.listening.model

/**
 * One timed line of a listening text: its start time tag ("mm:ss.xx"), the original and its
 * translation.
 */
interface HSListenLRCContent {
    val timeTag: String
    val original: String?
    val translation: String?
}
