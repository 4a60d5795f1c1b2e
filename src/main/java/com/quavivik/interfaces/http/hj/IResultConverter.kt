/*
 * A generic interface over IAPICallback that adds no members.
 */
package com.quavivik.interfaces.http.hj

import com.quavivik.interfaces.http.IAPICallback

interface IResultConverter<D> : IAPICallback
