/*
 * Serves one of three device-data calls to web pages over the JS bridge, chosen by the code given
 * to the constructor. When the caller is an HJWebView, process first requires the page host to be
 * in domainList or a subdomain of one, answering status -1 otherwise. It then calls MFCross by
 * reflection and returns its string under "hnfp" with status 0, even if that value is null.
 */
package com.quavivik.browser.processor

import android.content.Context
import android.net.Uri

import org.joor.Reflect
import com.quavivik.browser.view.HJWebView
import com.quavivik.js.BaseJSModelData
import com.quavivik.js.JSCallbackContext
import com.quavivik.js.JsBridge
import com.quavivik.js.JsResultBuilder
import com.quavivik.js.action.JSModelHandler

/**
 * 通过 MFCross 获取指纹相关数据，仅对白名单域名下的页面开放
 */
class HNFPProcessor(val hnfp_method: Int) : JSModelHandler {

    companion object {
        /**
         * These are the codes accepted as hnfp_method: process maps 2, 3 and 5 to getBData,
         * getCData and getFingerprintID.
         */
        @JvmField
        var HNFP_X2 = 2
        @JvmField
        var HNFP_X3 = 3
        @JvmField
        var HNFP_X5 = 5
        private val HNFP_RESULT_KEY = "hnfp"
    }

    private val domainList = arrayOf("partner01.example", "partner02.example", "partner03.example", "partner04.example",
            "partner05.example", "partner06.example", "partner07.example", "partner08.example", "partner09.example",
            "partner10.example", "partner11.example", "partner12.example", "partner13.example", "partner14.example",
            "partner15.example", "partner16.example", "partner17.example", "partner18.example", "partner19.example",
            "partner20.example", "partner21.example", "partner22.example", "partner23.example", "partner24.example",
            "partner25.example")

    override fun <D : BaseJSModelData?> process(
        context: Context?,
        data: D,
        callback: String?,
        jsCallback: JSCallbackContext?
    ) {
        if (jsCallback is HJWebView) {
            val url = jsCallback.url
            if (url == null) {
                JsBridge.callJSMethod(
                    jsCallback,
                    callback,
                    JsResultBuilder.create().setStatus(-1).build()
                )
                return
            }
            val host = Uri.parse(url).host
            // A match can be exact or a subdomain, ignoring case. a.partner01.example passes
            // through the ".$it" suffix, but xpartner01.example does not, because the dot is
            // required.
            if (host == null || domainList.none { host.equals(it, ignoreCase = true) || host.endsWith(".$it", ignoreCase = true) }) {
                JsBridge.callJSMethod(
                    jsCallback,
                    callback,
                    JsResultBuilder.create().setStatus(-1).build()
                )
                return
            }
        }

        var mfJSON: String? = null
        try {
            // For any other code, methodName is "". The reflective call then throws, mfJSON stays
            // null, and the page still gets status 0.
            val methodName = when (hnfp_method) {
                HNFP_X2 -> "getBData"
                HNFP_X3 -> "getCData"
                HNFP_X5 -> "getFingerprintID"
                else -> ""
            }
            // With a class name, Reflect.on calls the method statically, passing context as its
            // only argument. get returns the result as a String.
            mfJSON =
                    Reflect.on("com.quavivik.mfcross.MFCross").call(methodName, context).get<String?>()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        JsBridge.callJSMethod(
            jsCallback, callback, JsResultBuilder.create()
                .setStatus(0)
                .putData(HNFP_RESULT_KEY, mfJSON)
                .build()
        )
    }

    /**
     * The method is looked up as public by name and parameter types, then invoked with a null
     * receiver, so only static methods succeed. Any failure is printed and returns null, the same
     * as a method that returns null.
     */
    fun invokeStaticMethod(
        class_name: String, method_name: String,
        pareTyple: Array<Class<*>>,
        pareVaules: Array<Any>
    ): Any? {
        var returnVal: Any? = null
        try {
            val clsType = Class.forName(class_name)
            val mthd = clsType.getMethod(method_name, *pareTyple)
            returnVal = mthd.invoke(null, *pareVaules)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return returnVal
    }
}
