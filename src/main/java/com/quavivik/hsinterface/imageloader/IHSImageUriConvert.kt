package com.quavivik.hsinterface.imageloader

/**
 * Maps an image uri to the one to load, e.g. a downloaded local copy (FILE) instead of the web
 * address (HTTP).
 */
interface IHSImageUriConvert {

    enum class URIType {
        HTTP, FILE
    }

    class ConvertResult(val uri: String?, val type: URIType)

    fun convert(oriUri: String?): ConvertResult
}
