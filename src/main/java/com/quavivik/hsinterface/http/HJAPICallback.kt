/*
 * Deprecated subclass of ABHJAPICallback that adds no members; its annotation redirects callers to
 * that base.
 */
package com.quavivik.hsinterface.http

import com.quavivik.interfaces.http.hj.ABHJAPICallback
import com.quavivik.hsinterface.http.AbsRequestData

@Deprecated("包名有问题弃用", ReplaceWith("ABHJAPICallback<Data>", "com.quavivik.interfaces.http.hj"))
abstract class HJAPICallback<Data : AbsRequestData> : ABHJAPICallback<Data>()
