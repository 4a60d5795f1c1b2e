/*
 * Wraps one Gson instance to convert between JSON text and objects, typed by Class, by reflective
 * Type, or as lists. Failures print a stack trace and produce null instead of being thrown, or an
 * empty string for toJsonString.
 */
package com.quavivik.hsimpl

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonSyntaxException
import com.quavivik.hsinterface.json.IJSONParser
import java.io.Serializable
import java.lang.reflect.Type

/**
 * json解析impl
 */
class JSONParserImpl : IJSONParser {
  /**
   * Built with default GsonBuilder settings and shared by every conversion below.
   */
  private val gson: Gson = GsonBuilder().create()

  override fun <T : Any?> fromJsonString(jsonString: String, clazz: Class<T>): T? {

    var t: T? = null

    try {
      // Catching Throwable means any Gson error, not only malformed JSON, yields null.
      t = gson.fromJson(jsonString, clazz)
    } catch (throwable: Throwable) {
      throwable.printStackTrace()
    }

    return t
  }

  override fun <T : Any?> fromJsonString(json: String, typeOfT: Type): T? {
    var t: T? = null

    try {
      // Only JsonSyntaxException is caught here, so other exceptions from Gson reach the caller.
      t = gson.fromJson(json, typeOfT)
    } catch (e: JsonSyntaxException) {
      e.printStackTrace()
    }

    return t
  }

  override fun <T : Serializable> jsonToList(jsonStr: String): MutableList<T>? {
    var list: MutableList<T>? = null

    try {
      list = gson.fromJson<MutableList<T>>(jsonStr, object : com.google.gson.reflect.TypeToken<List<T>>() {

      }.type)
    } catch (e: Exception) {
      e.printStackTrace()
    }

    return list
  }

  override fun <T : Serializable> listToJson(list: MutableList<out T>): String? {
    var json: String? = null

    try {
      json = gson.toJson(list, object : com.google.gson.reflect.TypeToken<List<T>>() {

      }.type)
    } catch (e: Exception) {
      e.printStackTrace()
    }

    return json
  }

  override fun toJsonString(any: Any): String {
    // On failure an empty string is returned, keeping the non-null return type.
    return try {
      gson.toJson(any)
    } catch (throwable: Throwable) {
      throwable.printStackTrace()
      ""
    }
  }
}
