/*
 * Routes typed key-value reads and writes between two stores: a PreferenceHelper instance and the
 * SnappyDbStorage database opened in init. The isFinalKey flag picks the store for scalar, string
 * and string-set reads: preferences when true, the database when false. The matching writes always
 * go to the database, and also to preferences when the flag is true. Object-array and
 * serializable-object calls use only the database and ignore the flag.
 */
package com.quavivik.hsimpl

import com.quavivik.common.preference.PreferenceHelper
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hsinterface.storage.IStorage
import com.quavivik.storage.SnappyDbStorage
import java.io.Serializable

/**
 * 存储impl
 */
class HSStorageImpl : IStorage {
  /**
   * Preferences store used for flagged keys; assigned once in init before any get or put can run.
   */
  private val preferenceHelper: PreferenceHelper

  init {
    // Both stores are opened on construction, so AppEnvironment must already hold the application
    // context. The second store is the database named "study".
    preferenceHelper = PreferenceHelper.getInstance(AppEnvironment.getInstance().context)
    SnappyDbStorage.initDB(AppEnvironment.getInstance().context, "study")
  }

  /**
   * {@inheritDoc}
   */
  override fun getBoolean(key: String?, default: Boolean, isFinalKey: Boolean): Boolean {
    // Starts at false rather than at default, so a null key returns false whatever default is
    // passed; for a non-null key the chosen store's value replaces it.
    var result: Boolean = false
    key?.let {
      result = if (isFinalKey) {
        preferenceHelper.getBoolean(key, default)
      } else {
        SnappyDbStorage.getBoolean(key, default)
      }
    }
    return result
  }

  /**
   * {@inheritDoc}
   */
  override fun getFloat(key: String?, default: Float,
      isFinalKey: Boolean): Float {
    // For a null key the let block is skipped and default comes back unchanged, e.g.
    // getFloat(null, 1.5f, true) returns 1.5f.
    var result: Float = default
    key?.let {
      result = if (isFinalKey) {
        preferenceHelper.getFloat(key, default)
      } else {
        SnappyDbStorage.getFloat(key, default)
      }
    }
    return result
  }

  /**
   * {@inheritDoc}
   */
  override fun getInt(key: String?, default: Int,
      isFinalKey: Boolean): Int {
    var result: Int = default
    key?.let {
      result = if (isFinalKey) {
        preferenceHelper.getInt(key, default)
      } else {
        SnappyDbStorage.getInt(key, default)
      }
    }
    return result
  }

  /**
   * {@inheritDoc}
   */
  override fun getLong(key: String?, default: Long,
      isFinalKey: Boolean): Long {
    var result: Long = default
    key?.let {
      result = if (isFinalKey) {
        preferenceHelper.getLong(key, default)
      } else {
        SnappyDbStorage.getLong(key, default)
      }
    }
    return result
  }

  /**
   * {@inheritDoc}
   */
  override fun getString(key: String?, value: String?,
      isFinalKey: Boolean): String? {
    var result: String? = value
    key?.let {
      if (isFinalKey) {
        result = preferenceHelper.getString(key, value)
      } else {
        // The database is asked with a null fallback, so when it returns null, result keeps the
        // caller's value.
        val sn = SnappyDbStorage.getString(key, null)
        if (sn != null) {
          result = sn
        }
      }
    } ?: let {
      // The lambda above returns Unit, so this branch runs only for a null key, and the method
      // returns an empty string instead of the given value.
      result = ""
    }

    return result
  }

  /**
   * {@inheritDoc}
   */
  override fun putBoolean(key: String?, value: Boolean, isFinalKey: Boolean) {
    // Preferences are written only for flagged keys, but the database write below runs for every
    // non-null key. A flagged value therefore lands in both stores, while flagged reads consult
    // only preferences.
    key?.let {
      if (isFinalKey) {
        preferenceHelper.putBoolean(key, value)
      }

      SnappyDbStorage.putBoolean(key, value)
    }
  }

  /**
   * {@inheritDoc}
   */
  override fun putFloat(key: String?, value: Float, isFinalKey: Boolean) {
    key?.let {
      if (isFinalKey) {
        preferenceHelper.putFloat(key, value)
      }

      SnappyDbStorage.putFloat(key, value)
    }
  }

  /**
   * {@inheritDoc}
   */
  override fun putInt(key: String?, value: Int, isFinalKey: Boolean) {
    key?.let {
      if (isFinalKey) {
        preferenceHelper.putInt(key, value)
      }

      SnappyDbStorage.putInt(key, value)
    }
  }

  /**
   * {@inheritDoc}
   */
  override fun putLong(key: String?, value: Long, isFinalKey: Boolean) {
    key?.let {
      if (isFinalKey) {
        preferenceHelper.putLong(key, value)
      }

      SnappyDbStorage.putLong(key, value)
    }
  }

  /**
   * {@inheritDoc}
   */
  override fun putString(key: String?, value: String?,
      isFinalKey: Boolean) {
    key?.let {
      if (isFinalKey) {
        preferenceHelper.putString(key, value)
      }

      SnappyDbStorage.putString(key, value)
    }
  }

  /**
   * The array is stored in the database whatever isFinalKey says, so getObjectArray reads it back
   * with either flag.
   */
  override fun <T : Any?> putObjectArray(key: String, value: Array<T>, isFinalKey: Boolean) {
    SnappyDbStorage.putObjectArray(key, value)
  }

  override fun <T : Any?> getObjectArray(key: String, className: Class<T>, isFinalKey: Boolean): Array<T>? {
    return SnappyDbStorage.getObjectArray(key, className)
  }

  override fun <T : Serializable> putSerializableObject(key: String, value: T, isFinalKey: Boolean) {
    SnappyDbStorage.putSerializableObject(key, value)
  }

  override fun <T : Serializable> getSerializableObject(key: String?, className: Class<T>, isFinalKey: Boolean): T? {
    return SnappyDbStorage.getSerializableObject(key, className)
  }

  override fun getStringSet(key: String, isFinalKey: Boolean): Set<String>? {
    return if(isFinalKey) {
      // Flagged reads pass an empty set as the preference default; unflagged reads return whatever
      // the database gives.
      preferenceHelper.getStringSet(key, emptySet())
    } else {
      SnappyDbStorage.getStringSet(key)
    }

  }

  override fun putStringSet(key: String, value: Set<String>, isFinalKey: Boolean) {
    if(isFinalKey) {
      preferenceHelper.putStringSet(key, value)
    }

    // As with the scalar puts, the database copy is written for both flag values.
    SnappyDbStorage.putStringSet(key, value)
  }

  /**
   * {@inheritDoc}
   */
  override fun remove(key: String, isFinalKey: Boolean) {
    // Removal touches one store only: for a flagged key the preference entry goes, but any
    // database copy written by the put methods stays.
    key?.let {
      if (isFinalKey) {
        preferenceHelper.remove(key)
      } else {
        SnappyDbStorage.remove(key)
      }
    }
  }
}
