/*
 * Exposes one content entry's time tag, original line and translation as an HSListenLRCContent,
 * copying the values once at construction.
 */
package com.quavivik.hssubtask.listening.view.data

import com.quavivik.content.listening.model.HSListenLRCContent
import com.quavivik.hssubtask.listening.model.ContentEntity

class ListenLRCContent(contentEntity: ContentEntity) : HSListenLRCContent {
    override val timeTag: String = contentEntity.timeTag
    override val original: String? = contentEntity.original
    override val translation: String? = contentEntity.translation
}
