package com.quavivik.hsinterface.storage

import java.io.Serializable

/**
 * Kotlin overrides cannot redeclare default values, so the defaults declared here apply to every
 * implementation, and callers that omit isFinalKey always pass true. The numeric getters default
 * to -1, getBoolean to false and getString to null. A stored value equal to that default cannot be
 * told apart from a missing key unless the caller passes a different default. In getString, the
 * parameter named value is the fallback to return. key is nullable for the scalar methods and
 * getSerializableObject, and non-null for the rest.
 */
interface IStorage {

    /**
     * 存入int类型的键值对
     *
     * @param key key
     * @param value value
     */
    fun putInt(key: String?, value: Int, isFinalKey : Boolean = true)

    /**
     * 获取int类型的值
     *
     * @param key key
     * @param default 默认值
     */
    fun getInt(key: String?, default: Int = -1, isFinalKey : Boolean = true): Int

    /**
     * 存入Long类型的键值对
     *
     * @param key key
     * @param value value
     */
    fun putLong(key: String?, value: Long, isFinalKey : Boolean = true)

    /**
     * 获取Long类型的值
     *
     * @param key key
     * @param default 默认值
     */
    fun getLong(key: String?, default: Long = -1, isFinalKey : Boolean = true): Long

    /**
     * 存入Float类型的键值对
     *
     * @param key key
     * @param value value
     */
    fun putFloat(key: String?, value: Float, isFinalKey : Boolean = true)

    /**
     * 获取Float类型的值
     *
     * @param key key
     * @param default 默认值
     */
    fun getFloat(key: String?, default: Float = -1f, isFinalKey : Boolean = true): Float

    /**
     * 存入String类型的键值对
     *
     * @param key key
     * @param value value
     */
    fun putString(key: String?, value: String?, isFinalKey : Boolean = true)

    /**
     * 获取String类型的值
     *
     * @param key key
     * @param value 默认值
     */
    fun getString(key: String?, value: String? = null, isFinalKey : Boolean = true): String?

    /**
     * 添加boolean类型的值
     *
     * @param key key
     * @param value value
     */
    fun putBoolean(key: String?, value: Boolean, isFinalKey : Boolean = true)

    /**
     * 获取boolean类型的值
     *
     * @param key key
     * @param default 默认值
     */
    fun getBoolean(key: String?, default: Boolean = false, isFinalKey : Boolean = true): Boolean

    /**
     * 添加自定义对象
     *
     * @param key   key
     * @param value value
     */
    fun <T : Serializable> putSerializableObject(key: String, value: T, isFinalKey : Boolean = true)


    /**
     * 获取自定义对象
     *
     * @param key     key
     * @param className 类名
     */
    fun <T : Serializable> getSerializableObject(key: String?, className: Class<T>, isFinalKey : Boolean = true): T?

    /**
     * 添加自定对象数组
     *
     * @param key   key
     * @param value value
     */
    fun <T> putObjectArray(key: String, value: Array<T>, isFinalKey : Boolean = true)

    /**
     * 获取自定义对象数组
     *
     * @param key     key
     * @param className 类名
     */
    fun <T> getObjectArray(key: String, className: Class<T>, isFinalKey : Boolean = true): Array<T>?

    /**
     * 添加String集合
     *
     * @param key   key
     * @param value value
     */
    fun putStringSet(key: String, value: Set<String>, isFinalKey : Boolean = true)

    /**
     * 获取String集合
     *
     * @param key     key
     */
    fun getStringSet(key: String, isFinalKey : Boolean = true): Set<String>?


    /**
     * 删除key的数据
     *
     * @param key key
     */
    fun remove(key: String, isFinalKey : Boolean = true)
}
