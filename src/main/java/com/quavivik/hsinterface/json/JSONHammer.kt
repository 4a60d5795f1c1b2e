/*
 * Process-wide IJSONParser that forwards each parse and serialize call unchanged to one delegate
 * held in mJSONParser; callers must call inject first, and a later inject swaps the delegate for
 * all subsequent calls.
 */
package com.quavivik.hsinterface.json

import java.io.Serializable
import java.lang.reflect.Type

object JSONHammer : IJSONParser {

    /**
     * Lateinit, so any forwarding method called before inject throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mJSONParser: IJSONParser

    fun inject(jsonParser: IJSONParser) {
        mJSONParser = jsonParser
    }

    @Deprecated("使用inject", ReplaceWith("inject(jsonParser: IJSONParser)"))
    fun init(jsonParser: IJSONParser) {
        inject(jsonParser)
    }

    override fun <T> fromJsonString(jsonString: String, clazz: Class<T>): T? {
        return mJSONParser.fromJsonString(jsonString, clazz)
    }

    override fun <T> fromJsonString(json: String, typeOfT: Type): T? {
        return mJSONParser.fromJsonString(json, typeOfT)
    }

    override fun toJsonString(any: Any): String? {
        return mJSONParser.toJsonString(any)
    }

    override fun <T : Serializable> jsonToList(jsonStr: String): MutableList<T>? {
        return mJSONParser.jsonToList(jsonStr)
    }

    override fun <T : Serializable> listToJson(list: MutableList<out T>): String? {
        return mJSONParser.listToJson(list)
    }
}
