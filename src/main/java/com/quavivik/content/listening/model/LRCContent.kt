/*
 * Immutable timed line: required time tag, nullable original and translation.
 */
package com.quavivik.content.listening.model

class LRCContent(override val timeTag: String, override val original: String?, override val translation: String?) : HSListenLRCContent
