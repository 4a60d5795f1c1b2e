/*
 * Helpers that open a URI string through an ACTION_VIEW intent and append key=value pairs to a
 * scheme.
 */
package com.quavivik.hsdownload.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.quavivik.hsdownload.R
import com.quavivik.hsutils.showToast

object DownloadSchemeHelper {

    /**
     * 调起schema
     */
    internal fun openScheme(context: Context?, scheme: String?) {
        if (context == null || scheme == null) {
            return
        }
        try {
            var intent = Intent(Intent.ACTION_VIEW, Uri.parse(scheme))
            context.startActivity(intent)
        } catch (exception: Exception) {
            showToast(R.string.invalid_link)
        }
    }

    /**
     * 将相关信息追加到schema
     */
    internal fun appendInfoToScheme(scheme: String?, type: String, info: String): String? {
        return scheme?.let {
            StringBuilder(it).append("&").append(type).append("=").append(info).toString()
        }
    }


}
