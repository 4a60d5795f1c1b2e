package com.quavivik.hsmark.model

/**
 * An hs-audio node: name, source url and duration in milliseconds.
 */
class HSAudio(val name: String?, val url: String?, val duration: Int) : HSTagNode("hs-audio")
