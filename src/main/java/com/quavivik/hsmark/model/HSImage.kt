package com.quavivik.hsmark.model

/**
 * An hs-image node: name, source and size in pixels (0 when absent or not a whole number).
 */
class HSImage(val name: String?, val src: String?, val width: Int, val height: Int) : HSTagNode("hs-image")
