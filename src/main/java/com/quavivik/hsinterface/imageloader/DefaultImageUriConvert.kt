package com.quavivik.hsinterface.imageloader

/**
 * Keeps the uri as it is: an absolute path is a FILE, anything else is loaded as HTTP.
 */
class DefaultImageUriConvert : IHSImageUriConvert {
    override fun convert(oriUri: String?): IHSImageUriConvert.ConvertResult {
        val type = if (oriUri != null && (oriUri.startsWith("/") || oriUri.startsWith("file://")))
            IHSImageUriConvert.URIType.FILE else IHSImageUriConvert.URIType.HTTP
        return IHSImageUriConvert.ConvertResult(oriUri, type)
    }
}
