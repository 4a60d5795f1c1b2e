package com.quavivik.hsinterface.json

import java.io.Serializable
import java.lang.reflect.Type

/**
 * Turns JSON text into objects and back; JSONHammer forwards to the injected one.
 */
interface IJSONParser {
    fun <T> fromJsonString(jsonString: String, clazz: Class<T>): T?

    fun <T> fromJsonString(json: String, typeOfT: Type): T?

    fun toJsonString(any: Any): String?

    fun <T : Serializable> jsonToList(jsonStr: String): MutableList<T>?

    fun <T : Serializable> listToJson(list: MutableList<out T>): String?
}
