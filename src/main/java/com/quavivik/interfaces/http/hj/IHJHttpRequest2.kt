/*
 * The request contract that HJHttpHammer delegates to; it adds no members.
 */
package com.quavivik.interfaces.http.hj

import com.quavivik.hsinterface.http.IHJHttpRequest

interface IHJHttpRequest2 : IHJHttpRequest
