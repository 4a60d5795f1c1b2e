package com.quavivik.cshelf.image

import com.quavivik.cshelf.data.model.BaseJsonModel
import com.quavivik.cshelf.data.model.GalleryModel
import java.io.Serializable

/**
 * A parsed gallery: its frames, in the server's order, and the gallery's page settings (null when
 * the gallery came without them, or could not be parsed).
 */
class CShelfData(val list: MutableList<BaseJsonModel<*, *>> = mutableListOf(),
                 val metadata: GalleryModel.Metadata? = null) : Serializable
