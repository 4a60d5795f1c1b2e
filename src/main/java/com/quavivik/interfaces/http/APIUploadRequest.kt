package com.quavivik.interfaces.http

import java.io.File

/**
 * A multipart upload: each file added is one part, under its name, beside the params.
 */
open class APIUploadRequest @JvmOverloads constructor(url: String, path: String? = null) : APIRequest(url, path) {

    fun addFile(name: String, file: File?): APIUploadRequest {
        addParam(name, file)
        return this
    }
}
