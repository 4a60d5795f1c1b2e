/*
 * Defines a key-value store contract: typed put and get pairs for Int, Long, Float, String and
 * Boolean, where each get takes a default, plus entries for serializable objects, object arrays
 * and string sets.
 */
package com.quavivik.storage

import java.io.Serializable

/**
 * A key-value store for plain values, serializable objects, arrays and string sets.
 */
interface ICommonStorage {
    fun putInt(key: String?, value: Int)

    fun getInt(key: String?, default: Int): Int

    fun putLong(key: String?, value: Long)

    fun getLong(key: String?, default: Long): Long

    fun putFloat(key: String?, value: Float)

    fun getFloat(key: String?, default: Float): Float

    fun putString(key: String?, value: String?)

    fun getString(key: String?, default: String?): String?

    fun putBoolean(key: String?, value: Boolean)

    fun getBoolean(key: String?, default: Boolean): Boolean

    fun <T : Serializable> putSerializableObject(key: String, value: T)

    /**
     * Object, array and string-set reads take no default; instead they return a nullable value,
     * and objects and arrays are read back by the class passed in.
     */
    fun <T : Serializable> getSerializableObject(key: String?, className: Class<T>): T?

    fun <T> putObjectArray(key: String, value: Array<T>)

    fun <T> getObjectArray(key: String, className: Class<T>): Array<T>?

    fun putStringSet(key: String, value: Set<String>)

    fun getStringSet(key: String): Set<String>?

    fun remove(key: String?)
}
