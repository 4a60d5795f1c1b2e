/*
 * Uses the base processor's parsing, flag and launch steps unchanged.
 */
package com.quavivik.normandy.app.scheme

class DefaultSchemeProcessor(activity: SchemeActivity, queryString: String?, className: Class<*>?) : ABSchemeProcessor(activity, queryString, className)
