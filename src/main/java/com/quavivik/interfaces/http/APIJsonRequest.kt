package com.quavivik.interfaces.http

import org.json.JSONObject

/**
 * A POST whose body is one JSON object, sent as application/json.
 */
open class APIJsonRequest @JvmOverloads constructor(url: String, path: String? = null, private var json: JSONObject? = null) : APIRequest(url, path) {

    fun getJson(): JSONObject? = json
}
