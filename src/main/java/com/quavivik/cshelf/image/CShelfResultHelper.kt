/*
 * Turns a gallery request result into CShelfData by walking its JSON tree and using Gson to
 * deserialise each node into a model class chosen by its template string. convertCShelfResultAsync
 * runs convertResultSync in a TaskExecutor background task, then hands the data to the caller's
 * lambda in the foreground step. parseGalleryItems recurses into each built model's own children
 * and replaces every node's data list with the typed models. A node's class comes first from the
 * element load callback and otherwise from getTemplateSerializableClass, which looks at both the
 * node's template and its parent's.
 */
package com.quavivik.cshelf.image

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.quavivik.common.concurrent.TaskExecutor.Task
import com.quavivik.common.concurrent.TaskExecutor
import com.quavivik.common.util.Logger
import com.quavivik.cshelf.CShelfTypes
import com.quavivik.cshelf.data.model.BaseElementBodyModel
import com.quavivik.cshelf.data.model.BaseJsonModel
import com.quavivik.cshelf.data.model.ElementHeaderModel
import com.quavivik.cshelf.data.model.ElementImageModel
import com.quavivik.cshelf.data.model.ElementSwiperBodyModel
import com.quavivik.cshelf.data.model.FrameCarouselModel
import com.quavivik.cshelf.data.model.FrameGridModel
import com.quavivik.cshelf.data.model.FrameListModel
import com.quavivik.cshelf.data.model.FrameSeparatorModel
import com.quavivik.cshelf.data.model.FrameSwiperModel
import com.quavivik.cshelf.data.model.GalleryRequestDataResult
import com.quavivik.cshelf.view.listener.ICShelfViewElementLoadCallback

class CShelfResultHelper {
    companion object {
        private val templateKey = "template"
        private val metadataKey = "metadata"

        /**
         * elementLoadCallback is used on the background thread, both for class lookup while
         * parsing and for onElementParserFinish, so its implementation runs off the calling
         * thread.
         */
        fun convertCShelfResultAsync(result: GalleryRequestDataResult?,
                                     elementLoadCallback: ICShelfViewElementLoadCallback,
                                     callback: (cShelfData: CShelfData) -> Unit) {
            // onElementParserFinish runs on the background thread, and the caller's callback runs
            // afterwards in onPostExecuteForeground.
            TaskExecutor.execute(object : Task<GalleryRequestDataResult, CShelfData>(result) {
                override fun onDoInBackground(param: GalleryRequestDataResult?): CShelfData {
                    return convertResult(param)
                }

                override fun onPostExecuteForeground(result: CShelfData) {
                    deliverResult(result)
                }

                private fun convertResult(result: GalleryRequestDataResult?): CShelfData {
                    val cShelfData = convertResultSync(result, elementLoadCallback)
                    elementLoadCallback.onElementParserFinish(cShelfData)
                    return cShelfData
                }

                private fun deliverResult(result: CShelfData) {
                    callback(result)
                }
            })
        }

        fun convertResultSync(result: GalleryRequestDataResult?,
                              elementLoadCallback: ICShelfViewElementLoadCallback): CShelfData {
            try {
                // A null result or null data skips this block and returns an empty CShelfData
                // below. parseGalleryItems mutates this model in place, so the data read next is
                // already the list of typed child models rather than raw JSON.
                result?.data?.apply {
                    parseGalleryItems(this, elementLoadCallback)
                    val cshelfData = data as MutableList<BaseJsonModel<*, *>>
                    return CShelfData(cshelfData, this.metadata)
                }
            } catch (e: Exception) {
                // any parse failure yields an empty result
            }
            return CShelfData()
        }

        /**
         * A child is kept only if it is a JsonObject with a template and a resolvable class; any
         * other child is dropped. A child that throws is logged and dropped without stopping its
         * siblings. The list is assigned back only when data was non-null.
         */
        private fun parseGalleryItems(model: BaseJsonModel<*, *>, elementLoadCallback: ICShelfViewElementLoadCallback) {
            val modelDataList = mutableListOf<BaseJsonModel<*, *>>()
            model.data?.apply {
                var localGson = GsonBuilder().create()
                for (child in this) {
                    try {
                        // parse template
                        var modelObject = child as? JsonObject
                        modelObject?.apply {
                            if (this[templateKey] == null) {
                                Logger.debug("templateValue null: " + child)
                                return@apply
                            }
                            val templateValue = this[templateKey].asString
                            // check metadata, remove it if it is empty
                            val metadata = this.asJsonObject[metadataKey]
                            if (metadata != null) {
                                val metadataContent = (metadata as JsonObject).toString()
                                if (metadataContent == "{}") {
                                    this.remove(metadataKey)
                                }
                            } else {
                                Logger.debug("metadataValue null: " + child)
                            }
                            // convert json object to model object
                            var modelClazz = elementLoadCallback.onElementParser(model.template, templateValue)
                            if (modelClazz == null) {
                                modelClazz = getTemplateSerializableClass(model.template, templateValue)
                            }
                            modelClazz ?: return@apply
                            // The class must extend BaseJsonModel, otherwise the cast throws and
                            // the child is dropped.
                            var baseData = localGson.fromJson(modelObject, modelClazz) as BaseJsonModel<*, *>
                            // parse children
                            parseGalleryItems(baseData, elementLoadCallback)
                            modelDataList.add(baseData)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        Logger.debug("parser node error: " + child)
                    }
                }
                model.data = modelDataList
            }
        }

        /**
         * Returns null for an unknown template, which makes the caller skip that node. For
         * example, a body under a swiper frame becomes ElementSwiperBodyModel, while the same body
         * under a grid becomes BaseElementBodyModel.
         */
        private fun getTemplateSerializableClass(parentNodeTemplate: String?, currentNodeTemplate: String?): Class<*>? {
            return when {
                currentNodeTemplate == CShelfTypes.Template.templateFrameCarousel -> FrameCarouselModel::class.java
                currentNodeTemplate == CShelfTypes.Template.templateFrameGrid -> FrameGridModel::class.java
                currentNodeTemplate == CShelfTypes.Template.templateFrameList -> FrameListModel::class.java
                currentNodeTemplate == CShelfTypes.Template.templateFrameSwiper -> FrameSwiperModel::class.java
                currentNodeTemplate == CShelfTypes.Template.templateFrameSeparator -> FrameSeparatorModel::class.java
                // element body
                currentNodeTemplate == CShelfTypes.Template.templateElementBody -> {
                    if (parentNodeTemplate == CShelfTypes.Template.templateFrameSwiper) {
                        ElementSwiperBodyModel::class.java
                    } else {
                        BaseElementBodyModel::class.java
                    }
                }
                // elements
                currentNodeTemplate == CShelfTypes.Template.templateElementItem
                        || currentNodeTemplate == CShelfTypes.Template.templateElementImage
                        || currentNodeTemplate == CShelfTypes.Template.templateElementBean
                        || currentNodeTemplate == CShelfTypes.Template.templateElementBanner
                        || currentNodeTemplate == CShelfTypes.Template.templateElementTofu
                        || currentNodeTemplate == CShelfTypes.Template.templateElementBrick -> {
                    // Six element templates, from item to brick, all map to this one model class.
                    ElementImageModel::class.java
                }
                currentNodeTemplate == CShelfTypes.Template.templateElementHeader -> ElementHeaderModel::class.java
                else -> null
            }
        }
    }
}
