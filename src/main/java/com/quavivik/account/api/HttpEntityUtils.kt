/*
 * Builds UTF-8 byte-array HttpEntity bodies from a string, from any object or from a chained
 * key-value map. The object and map paths serialize through JsonParser.toJson, and all three end
 * in getEntityFromStr, so they all share its null results.
 */
package com.quavivik.account.api

import android.text.TextUtils
import com.quavivik.common.util.JsonParser
import org.apache.http.HttpEntity
import org.apache.http.entity.ByteArrayEntity

object HttpEntityUtils {
    /**
     * 根据传递进来的字符串生成一个Entity
     *
     * @return HttpEntity
     */
    fun getEntityFromStr(body: String): HttpEntity? {
        var entity: HttpEntity? = null
        // An empty body yields null, not an empty entity.
        if (!TextUtils.isEmpty(body)) {
            try {
                // Any exception here is swallowed, so the result stays null.
                entity = ByteArrayEntity(body.toByteArray(charset("UTF-8")))
            } catch (e: Exception) {
            }
        }
        return entity
    }

    fun getEntityFromClass(any: Any): HttpEntity? {
        val body = JsonParser.toJson(any)
        return getEntityFromStr(body)
    }

    /**
     * 使用自定义的类来构造 HttpEntity 对象
     */
    class KHttpEntity {
        private val bodyMap = HashMap<String, Any?>()

        fun addItem(key: String, value: Any?): KHttpEntity {
            // A repeated key replaces its earlier value, and returning this lets addItem calls be
            // chained.
            bodyMap[key] = value
            return this
        }

        fun createBody(): HttpEntity? {
            val body = JsonParser.toJson(bodyMap)
            return getEntityFromStr(body)
        }
    }
}
