/*
 * Resolves an API base URL for a type by reading the string-array resource named type + "_url" and
 * choosing one entry based on the current environment and mode. It returns null when the lookup
 * throws, when it returns null, or when the array has fewer than four entries.
 */
package com.quavivik.hshttp

import com.quavivik.framework.app.AppEnvironment
import com.quavivik.framework.env.HJEnvironment
import com.quavivik.hsinterface.http.IApiUrl
import com.quavivik.hsutils.ResourceUtils
import com.quavivik.hsutils.select

class ApiUrlImpl : IApiUrl {
    override fun getApiUrl(type: String): String? {
        val urlArray = try {
            ResourceUtils.getStringArray(AppEnvironment.getInstance().context, type + "_url")
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        // Entries: alpha (dev mode), alpha (other modes), beta, release
        if (urlArray != null && urlArray.size >= 4) {
            return when (AppEnvironment.getInstance().environment) {
                HJEnvironment.ENV_ALPHA -> {
                    select(HJEnvironment.Mode.MODE_DEV == AppEnvironment.getInstance().mode, urlArray[0], urlArray[1])
                }
                HJEnvironment.ENV_BETA -> {
                    urlArray[2]
                }
                HJEnvironment.ENV_RELEASE -> {
                    urlArray[3]
                }
                else -> {
                    // Any environment other than alpha or beta falls back to the fourth entry, the
                    // same one release uses.
                    urlArray[3]
                }
            }
        }
        return null
    }
}
