/*
 * Holds a search hint string in a serializable data class.
 */
package com.quavivik.hsibusiness.task

import java.io.Serializable

data class SearchConfig(val searchHint: String): Serializable
