/*
 * Singleton key-value store that implements ICommonStorage on top of a SnappyDB database. initDB
 * must run first to assign the shared snappydb handle, which every getter and putter uses. Writes
 * go through excDB, which prints and swallows exceptions. Primitive reads go through excDBRes,
 * which returns the caller's default when the read throws. String, object, array and set reads
 * catch exceptions themselves and return the default or null.
 */
package com.quavivik.storage

import android.content.Context
import com.snappydb.DB
import com.snappydb.DBFactory
import java.io.Serializable

object SnappyDbStorage : ICommonStorage {

    private val defaultDbName = "HSDB"

    /**
     * 初始化数据库
     */
    fun initDB(context: Context, dbName: String? = defaultDbName) {
        // If opening fails, the trace is printed and snappydb keeps whatever value it had, so on a
        // first call it stays unassigned.
        try {
            snappydb = DBFactory.open(context, dbName)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * While unassigned, any access throws UninitializedPropertyAccessException, which the wrappers
     * catch: reads return their default or null and writes are dropped.
     */
    lateinit var snappydb: DB


    override fun getBoolean(key: String?, default: Boolean): Boolean {

        return default.excDBRes {
            // Checking exists first means a missing key gives the default without a printed trace;
            // for example, getInt("n", 5) on an absent key returns 5.
            if (snappydb.exists(key)) {
                snappydb.getBoolean(key)
            } else {
                default
            }
        }

    }

    override fun getFloat(key: String?, default: Float): Float {

        return default.excDBRes {
            if (snappydb.exists(key)) {
                snappydb.getFloat(key)
            } else {
                default
            }
        }

    }

    override fun getInt(key: String?, default: Int): Int {

        return default.excDBRes {
            if (snappydb.exists(key)) {
                snappydb.getInt(key)
            } else {
                default
            }
        }

    }

    override fun getLong(key: String?, default: Long): Long {

        return default.excDBRes {
            if (snappydb.exists(key)) {
                (snappydb.getLong(key))
            } else {
                default
            }
        }

    }

    override fun getString(key: String?, default: String?): String? {

        // a failed read falls back to the default without logging
        return try {
            // A null stored value also falls back to the default.
            snappydb.get(key) ?: default
        } catch (e: Exception) {
            default
        }

    }

    override fun putBoolean(key: String?, value: Boolean) {

        excDB {
            snappydb.put(key, value)
        }

    }

    override fun putFloat(key: String?, value: Float) {

        excDB {
            snappydb.put(key, value)
        }

    }

    override fun putInt(key: String?, value: Int) {

        excDB {
            snappydb.put(key, value)
        }

    }

    override fun putLong(key: String?, value: Long) {

        excDB {
            snappydb.put(key, value)
        }

    }

    override fun putString(key: String?, value: String?) {

        excDB {
            snappydb.put(key, value)
        }

    }

    override fun <T : Serializable> getSerializableObject(key: String?, className: Class<T>): T? {

        return try {
            snappydb.get(key, className)
        } catch (e: Exception) {
            null
        }

    }

    override fun <T> getObjectArray(key: String, className: Class<T>): Array<T>? {

        return try {
            snappydb.getObjectArray(key, className)
        } catch (e: Exception) {
            null
        }

    }

    override fun <T> putObjectArray(key: String, value: Array<T>) {

        excDB {
            snappydb.put(key, value)
        }

    }

    override fun <T : Serializable> putSerializableObject(key: String, value: T) {

        excDB {
            snappydb.put(key, value)
        }

    }

    override fun getStringSet(key: String): Set<String>? {

        return try {
            // The set is read back from the string array that putStringSet writes.
            snappydb.getArray(key, String::class.java).toSet()
        } catch (e: Exception) {
            null
        }

    }

    override fun putStringSet(key: String, value: Set<String>) {

        excDB {
            // A set is stored as a typed array, because that is the shape getStringSet reads back
            // with getArray.
            snappydb.put(key, value.toTypedArray() as Array<Serializable>)
        }

    }

    override fun remove(key: String?) {

        excDB {
            snappydb.del(key)
        }

    }

    /**
     * Runs block for its side effect only; its result is discarded and any Exception is printed
     * instead of thrown.
     */
    infix inline fun <T> excDB(block: () -> T) {
        try {
            block()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The receiver acts as the fallback: 0.excDBRes { error("x") } prints the trace and returns 0.
     */
    infix inline fun <T> T.excDBRes(block: () -> T): T {
        var result: T = this
        try {
            result = block()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return result
    }


}
