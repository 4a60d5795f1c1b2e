package com.quavivik.interfaces.http

import java.io.File

/**
 * A POST whose body is the content of one file; the params go into the query.
 */
open class APIFileRequest @JvmOverloads constructor(url: String, path: String? = null, private var file: File? = null) : APIRequest(url, path) {

    fun getFile(): File? = file
}
