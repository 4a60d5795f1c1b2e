/*
 * Forwards every IStorage call unchanged to one backing store set by inject, so callers reach
 * storage through a single object. inject must run before any other call: mStorage is lateinit, so
 * an earlier call throws UninitializedPropertyAccessException. A later inject replaces the store
 * for every call after it.
 */
package com.quavivik.hsinterface.storage

import java.io.Serializable

/**
 * The app's key-value store: every call goes to the IStorage given to inject.
 */
object PreferenceStore : IStorage {

    /**
     * Only inject assigns this, and it holds no default store.
     */
    private lateinit var mStorage: IStorage

    /**
     * Calling this again swaps the store, and values written to the previous store are no longer
     * read through this object.
     */
    fun inject(storage: IStorage) {
        mStorage = storage
    }

    /**
     * Each override passes key, value and isFinalKey through as given; nothing here prefixes,
     * checks or caches a key.
     */
    override fun putInt(key: String?, value: Int, isFinalKey: Boolean) = mStorage.putInt(key, value, isFinalKey)

    override fun getInt(key: String?, default: Int, isFinalKey: Boolean): Int = mStorage.getInt(key, default, isFinalKey)

    override fun putLong(key: String?, value: Long, isFinalKey: Boolean) = mStorage.putLong(key, value, isFinalKey)

    override fun getLong(key: String?, default: Long, isFinalKey: Boolean): Long = mStorage.getLong(key, default, isFinalKey)

    override fun putFloat(key: String?, value: Float, isFinalKey: Boolean) = mStorage.putFloat(key, value, isFinalKey)

    override fun getFloat(key: String?, default: Float, isFinalKey: Boolean): Float = mStorage.getFloat(key, default, isFinalKey)

    override fun putString(key: String?, value: String?, isFinalKey: Boolean) = mStorage.putString(key, value, isFinalKey)

    /**
     * The second argument is passed in the same position where the other getters pass their
     * default.
     */
    override fun getString(key: String?, value: String?, isFinalKey: Boolean): String? = mStorage.getString(key, value, isFinalKey)

    override fun putBoolean(key: String?, value: Boolean, isFinalKey: Boolean) = mStorage.putBoolean(key, value, isFinalKey)

    override fun getBoolean(key: String?, default: Boolean, isFinalKey: Boolean): Boolean = mStorage.getBoolean(key, default, isFinalKey)

    override fun <T : Serializable> putSerializableObject(key: String, value: T, isFinalKey: Boolean) =
            mStorage.putSerializableObject(key, value, isFinalKey)

    override fun <T : Serializable> getSerializableObject(key: String?, className: Class<T>, isFinalKey: Boolean): T? =
            mStorage.getSerializableObject(key, className, isFinalKey)

    /** putSerializableObject under the name its callers use. */
    @JvmOverloads
    fun <T : Serializable> putObject(key: String, value: T, isFinalKey: Boolean = true) =
            putSerializableObject(key, value, isFinalKey)

    /** getSerializableObject under the name its callers use. */
    @JvmOverloads
    fun <T : Serializable> getObject(key: String?, className: Class<T>, isFinalKey: Boolean = true): T? =
            getSerializableObject(key, className, isFinalKey)

    override fun <T> putObjectArray(key: String, value: Array<T>, isFinalKey: Boolean) = mStorage.putObjectArray(key, value, isFinalKey)

    override fun <T> getObjectArray(key: String, className: Class<T>, isFinalKey: Boolean): Array<T>? =
            mStorage.getObjectArray(key, className, isFinalKey)

    override fun putStringSet(key: String, value: Set<String>, isFinalKey: Boolean) = mStorage.putStringSet(key, value, isFinalKey)

    override fun getStringSet(key: String, isFinalKey: Boolean): Set<String>? = mStorage.getStringSet(key, isFinalKey)

    /**
     * Removal goes to the same store, under the same isFinalKey flag that was used when writing.
     */
    override fun remove(key: String, isFinalKey: Boolean) = mStorage.remove(key, isFinalKey)
}
