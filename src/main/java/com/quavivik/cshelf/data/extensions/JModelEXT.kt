package com.quavivik.cshelf.data.extensions

import com.quavivik.cshelf.CShelfTypes
import com.quavivik.cshelf.data.model.BaseJsonModel
import com.quavivik.cshelf.data.model.BaseModel
import com.quavivik.cshelf.data.model.ElementHeaderModel
import com.quavivik.hsutils.CollectionUtils

class JModelEXT {

    companion object {

        /**
         * This is true only when a header element exists and its metadata is set.
         */
        fun <T : BaseModel<*>> dataHeaderEnable(model: T): Boolean {
            return dataHeader(model)?.metadata != null
        }

        /**
         * Header element of [model], or null if it has none.
         */
        fun <T : BaseModel<*>> dataHeader(model: T): ElementHeaderModel? {
            return modelList(model).findByTemplate(CShelfTypes.Template.templateElementHeader) as? ElementHeaderModel
        }

        /**
         * Body element of [model], or null if it has none.
         */
        fun <T : BaseModel<*>> dataBody(model: T): BaseJsonModel<*, *>? {
            return modelList(model).findByTemplate(CShelfTypes.Template.templateElementBody)
        }


        /**
         * Items of the body element of [model]; empty if there is no body or it cannot be read.
         */
        fun <T : BaseModel<*>, Item : BaseModel<*>> dataBodyItems(model: T): List<Item> {

            return try {
                modelList(model).let {
                    // This return leaves dataBodyItems itself, not just the let block, because let
                    // is inline.
                    if (CollectionUtils.isEmpty(it)) {
                        return listOf()
                    }
                    modelList(model).findByTemplate(CShelfTypes.Template.templateElementBody)?.let {
                        // Because of erasure, this cast checks only that data is a List. Items of
                        // the wrong type fail later, where the caller uses them.
                        it.data as? List<Item>
                    } ?: listOf()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                listOf()
            }
        }


        /**
         * This has the same behaviour as dataBodyItems.
         */
        @Deprecated("", ReplaceWith("model.dataBodyItems<BaseModel<*>, Item>()", "com.quavivik.cshelf.data.model.BaseModel"))
        fun <T : BaseModel<*>, Item : BaseModel<*>> dataItems(model: T): List<Item> {
            return try {
                modelList(model).let {
                    if (CollectionUtils.isEmpty(it)) {
                        return listOf()
                    }
                    modelList(model).findByTemplate(CShelfTypes.Template.templateElementBody)?.let {
                        it.data as? List<Item>
                    } ?: listOf()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                listOf()
            }
        }

        /**
         * Template of the first body item of [model], or null if there are no body items.
         */
        fun <T : BaseModel<*>> itemViewType(model: T): String? {
            val items = try {
                modelList(model).let {
                    if (CollectionUtils.isEmpty(it)) {
                        listOf<Any>()
                    } else {
                        modelList(model).findByTemplate(CShelfTypes.Template.templateElementBody)?.let { body ->
                            body.data as? List<Any>
                        } ?: listOf()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                listOf<Any>()
            }
            // This cast is outside the try, so a first item that is not a BaseModel throws to the
            // caller.
            return if (CollectionUtils.isEmpty(items)) null else ((items.first() as BaseModel<*>).template)
        }

        // Every element of the list is expected to be a BaseJsonModel.
        private fun List<Any>.findByTemplate(template: String?): BaseJsonModel<*, *>? {
            if (CollectionUtils.isEmpty(this)) {
                return null
            }
            // The first match wins. A non-BaseJsonModel<*, *> element met before a match throws
            // ClassCastException, which dataHeader and dataBody do not catch.
            return find {
                (it as BaseJsonModel<*, *>).template == template
            } as? BaseJsonModel<*, *>
        }

        private fun modelList(model: BaseModel<*>) = try {
            // Data that is not a List is treated as an empty list.
            model.data as? List<Any> ?: listOf<Any>()
        } catch (e: Exception) {
            e.printStackTrace()
            listOf<Any>()
        }
    }
}
