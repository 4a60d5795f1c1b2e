/*
 * Immutable holder implementing HSListenDataProvider; introduction and audio URL may be null, the
 * rest are required.
 */
package com.quavivik.content.listening.model

class ListenDataProvider(
    override val introduction: String?,
    override val coverImageUrl: String,
    override val lrcArray: List<LRCContent>,
    override val audioUrl: String?,
    override val audioDuration: Int,
    override val title: String, override val languageId: String
) : HSListenDataProvider
