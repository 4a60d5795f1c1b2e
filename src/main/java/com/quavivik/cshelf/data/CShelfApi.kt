/*
 * Fetches shelf gallery data over HTTP for a gallery id or for a full page URL, handing the parsed
 * GalleryRequestDataResult to the caller's callback. Both fetches build a GET request with the app
 * channel and run it through HSHttpHammer under the caller's tag. The mutable companion settings
 * are read on each call, so changing them affects every later request.
 */
package com.quavivik.cshelf.data

import com.quavivik.cshelf.data.model.GalleryRequestDataResult
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.interfaces.http.HttpConnectOptions
import com.quavivik.hsinterface.http.HSAPICallback
import com.quavivik.hsinterface.http.HSAPIGetRequest
import com.quavivik.hsinterface.http.HSHttpHammer

class CShelfApi {

    companion object {
        /**
         * The %s is replaced with the resolved gallery id by getRequestPath.
         */
        var GALLERY_PATH = "/api/v1/galleries2/%s"
        var GALLERY_ID_DEFAULT = "index"
        var USE_CACHE = true


        fun getCShelfData(tag: Any, galleryId: String? = GALLERY_ID_DEFAULT, callback: HSAPICallback<GalleryRequestDataResult>) {
            val apiTarget = HttpConnectOptions.createSimple()
            val request = HSAPIGetRequest(
                    getRequestUrl(),
                    getRequestPath(galleryId),
                    AppEnvironment.getInstance().channel).setRequestType(
                    if (USE_CACHE) {
                        HSAPIGetRequest.RequestType.CACHE_AND_NET
                    } else {
                        HSAPIGetRequest.RequestType.NET_ONLY
                    })
            HSHttpHammer.executeWithTag(tag, apiTarget, request, GalleryRequestDataResult::class.java, callback)

        }

        fun getCShelfPageData(tag: Any, pageUrl: String, callback: HSAPICallback<GalleryRequestDataResult>) {
            val apiTarget = HttpConnectOptions.createSimple()
            val request = HSAPIGetRequest(
                    pageUrl,
                    "",
                    AppEnvironment.getInstance().channel).setRequestType(
                    if (USE_CACHE) {
                        HSAPIGetRequest.RequestType.CACHE_AND_NET
                    } else {
                        HSAPIGetRequest.RequestType.NET_ONLY
                    })
            HSHttpHammer.executeWithTag(tag, apiTarget, request, GalleryRequestDataResult::class.java, callback)
        }
        /**
         * If no "node" API URL is configured, the base URL is empty.
         */
        private fun getRequestUrl(): String = HSHttpHammer.getApiUrl("node") ?: ""

        private fun getRequestPath(
            galleryId: String?
        ): String {
            var endpoint = GALLERY_PATH
            try {
                // For example, a null galleryId resolves to "index", giving
                // "/api/v1/galleries2/index".
                val id = getGalleryId(galleryId)
                // The id is empty only when GALLERY_ID_DEFAULT is empty; the unformatted template
                // is then used as is.
                endpoint = if (android.text.TextUtils.isEmpty(id)) {
                    GALLERY_PATH
                } else {
                    String.format(GALLERY_PATH, id)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return endpoint
        }

        fun getGalleryId(galleryId: String? = GALLERY_ID_DEFAULT): String? {
            var id = galleryId
            // Both null and "" fall back to the default.
            if (android.text.TextUtils.isEmpty(id)) {
                id = if (android.text.TextUtils.isEmpty(GALLERY_ID_DEFAULT)) "" else GALLERY_ID_DEFAULT
            }
            return id
        }
    }
}
