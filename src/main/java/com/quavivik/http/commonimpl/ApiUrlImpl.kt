package com.quavivik.http.commonimpl

import android.content.Context
import android.util.Log
import com.quavivik.framework.app.AppEnvironment
import com.quavivik.framework.env.HJEnvironment
import com.quavivik.interfaces.http.hj.IHJApiUrl

class ApiUrlImpl : IHJApiUrl {

    override fun getApiUrl(type: String): String? {
        var url: String? = null
        // The resource array is looked up by the name "<type>_url". Any failure, including a
        // missing resource, makes the method return null.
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
                // Environments not matched above fall back to the release entry. Arrays with fewer
                // than four entries give null.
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
     * Reads the id from the app's generated R class for resType. It returns 0 when the field is
     * not found, and getStringArray then throws into getApiUrl's catch.
     */
    private fun getResId(context: Context, resType: String, name: String): Int {
        var result = 0
        try {
            val rfield = Class.forName(context.packageName + ".R\$" + resType)
            val resId = rfield.getField(name)
            // R fields are static, so the argument passed to get is ignored.
            result = Integer.parseInt(resId.get(resId.name).toString())
        } catch (e: Exception) {
            Log.e("getIdByReflection error", e.message ?: "")
        }

        return result
    }

}
