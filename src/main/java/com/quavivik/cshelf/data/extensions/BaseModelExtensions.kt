/*
 * Extension helpers that read a model's data as a list of JSON models, pick out the header or body
 * entry by its template, and unwrap the body's own data list. Every helper goes through data(), so
 * when data is not a list, the result is an empty list or null rather than an exception. The body
 * helpers build on each other: dataBodyItems uses dataBody, and the image and view-type helpers
 * call dataBodyItems.
 */
package com.quavivik.cshelf.data.extensions

import com.quavivik.cshelf.CShelfTypes
import com.quavivik.cshelf.data.model.BaseElementDataItemMetadata
import com.quavivik.cshelf.data.model.BaseElementImageModel
import com.quavivik.cshelf.data.model.BaseJsonModel
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.ElementHeaderModel
import com.quavivik.hsutils.CollectionUtils

/**
 * The cast checks only that data is a List, since element types are erased; a wrong element type
 * fails later, where an element is used.
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified T : BaseModel<*>> BaseModel<*>.data(): List<BaseJsonModel<*, *>> {
    return try {
        (this.data as? List<BaseJsonModel<*, *>>) ?: emptyList()
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList()
    }
}

inline fun <reified T : BaseModel<*>> BaseModel<*>.dataHeader(): ElementHeaderModel? {
    val list = data<T>()
    if (CollectionUtils.isEmpty(list)) {
        return null
    }

    // If several entries carry the header template, find returns the first of them.
    val t = list.find {
        it.template == CShelfTypes.Template.templateElementHeader
    }

    // A header-template entry that is not an ElementHeaderModel yields null, just as a missing
    // header does.
    return t as? ElementHeaderModel
}

inline fun <reified T : BaseModel<*>> BaseModel<*>.dataBody(): BaseJsonModel<*, *>? {
    val list = data<T>()
    if (CollectionUtils.isEmpty(list)) {
        return null
    }

    return list.find {
        it.template == CShelfTypes.Template.templateElementBody
    }
}

@Suppress("UNCHECKED_CAST")
inline fun <reified T : BaseModel<*>, reified D : BaseModel<*>> BaseModel<*>.dataBodyItems(): List<D> {
    return try {
        if (CollectionUtils.isEmpty(data<T>())) {
            return emptyList()
        }

        // The body's data is cast to List<D> without checking its elements, so each caller's
        // choice of D decides what the items are treated as.
        val bodyModel = dataBody<T>() ?: return emptyList()
        (bodyModel.data as? List<D>) ?: emptyList()
    } catch (e: Exception) {
        e.printStackTrace()
        emptyList()
    }
}

inline fun <reified T : BaseModel<*>> BaseModel<*>.dataBodyBaseImageItems(): List<BaseElementImageModel<BaseElementDataItemMetadata>> {
    return dataBodyItems<T, BaseElementImageModel<BaseElementDataItemMetadata>>()
}

/**
 * Template of the first body item, or null when the body has no items.
 */
inline fun <reified T : BaseModel<*>> BaseModel<*>.dataBodyItemsViewType(): String? {
    val list = dataBodyItems<T, BaseModel<*>>()

    return if (CollectionUtils.isEmpty(list)) {
        null
    } else {
        list.first().template
    }
}

inline fun <reified T : BaseModel<*>> BaseModel<*>.headerEnable(): Boolean {
    val headerModel = dataHeader<T>()
    // A header that is present but has null metadata counts as disabled.
    return (headerModel != null) && (headerModel.metadata != null)
}
