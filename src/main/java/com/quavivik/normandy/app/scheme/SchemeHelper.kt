/*
 * Opens any URL with an ACTION_VIEW intent. It does nothing if context or url is null, and it
 * shows an invalid-link toast if starting the activity throws.
 */
package com.quavivik.normandy.app.scheme

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.quavivik.hsutils.showToast
import com.quavivik.normandy.R

object SchemeHelper {

    fun openScheme(context: Context?, url: String?) {

        if (context != null && url != null) {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (ex: Exception) {
                showToast(R.string.invalid_link)
            }
        }
    }
}
