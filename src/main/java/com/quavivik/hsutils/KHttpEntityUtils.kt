/*
 * Wraps request bodies as Apache HttpEntity objects: a string is encoded as UTF-8 bytes, and an
 * object or the builder's map is first turned into JSON by JsonParser.
 */
package com.quavivik.hsutils

import android.text.TextUtils
import com.quavivik.common.util.JsonParser
import org.apache.http.HttpEntity
import org.apache.http.entity.ByteArrayEntity

object KHttpEntityUtils {
    fun getEntityFromStr(body: String): HttpEntity? {
        // An empty body or a failed encoding yields null, not an entity.
        if (TextUtils.isEmpty(body)) {
            return null
        }
        try {
            return ByteArrayEntity(body.toByteArray(charset("UTF-8")))
        } catch (e: Exception) {
            return null
        }

    }
    fun getEntityFromClass(any: Any): HttpEntity? {
        return getEntityFromStr(JsonParser.toJson(any))
    }

    class KHttpEntity{
        private val bodyMap:HashMap<String,Any> = HashMap()
        /**
         * Returns this so calls can be chained; a repeated key overwrites the earlier value.
         */
        fun addItem(key:String,value:Any):KHttpEntity{
            bodyMap[key] = value
            return this
        }
        fun createBody():HttpEntity?{
            return getEntityFromStr(JsonParser.toJson(bodyMap))
        }
    }

}
