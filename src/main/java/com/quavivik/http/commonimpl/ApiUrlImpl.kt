/*
 * Resolves the base URL for a named API type from the app's string-array resource named
 * "<type>_url", picking one entry by the current environment and mode. Any lookup failure gives
 * null, as does an array shorter than four entries.
 */
package com.quavivik.http.commonimpl

import android.content.Context
import android.util.Log
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.framework.env.HJEnvironment
import com.quavivik.interfaces.http.hj.IHJApiUrl

class ApiUrlImpl : IHJApiUrl {

    /**
     * Example: type "user" reads the array user_url; under ENV_BETA it returns the element at
     * index 2.
     */
    override fun getApiUrl(type: String): String? {
        var url: String? = null
        val strings = try {
            val context = AppEnvironment.getInstance().context
            getStringArrayFromContext(context, "${type}_url")
        } catch (e: Exception) {
            e.printStackTrace()
            return url
        }
        if (strings != null) {
            // 资源数组依次为: alpha(开发模式)、alpha、beta、release
            if (strings.size >= 4) {
                val env = AppEnvironment.getInstance().environment

                when (env) {
                    HJEnvironment.ENV_ALPHA -> return if (AppEnvironment.getInstance().mode == HJEnvironment.Mode.MODE_DEV) strings[0] else strings[1]
                    HJEnvironment.ENV_BETA -> return strings[2]
                    HJEnvironment.ENV_RELEASE -> return strings[3]
                }
                // Reached only when the environment matches none of the three cases; it then falls
                // back to the release entry.
                url = strings[3]
            }
        }

        return url
    }


    private fun getStringArrayFromContext(context: Context, name: String): Array<String> {
        return context.resources.getStringArray(getArrayIdFromContext(context, name))
    }

    private fun getArrayIdFromContext(context: Context, name: String): Int {
        return getResId(context, "array", name)
    }


    /**
     * The id of the app's resource resType/name (its resources are those of the manifest package); 0 when
     * there is none, and getStringArray then throws into getApiUrl's catch.
     */
    private fun getResId(context: Context, resType: String, name: String): Int {
        val result = context.resources.getIdentifier(name, resType, context.packageName)
        if (result == 0) {
            Log.e("getIdByReflection error", "no $resType $name")
        }

        return result
    }

}
