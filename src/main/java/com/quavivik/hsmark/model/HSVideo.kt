package com.quavivik.hsmark.model

/**
 * An hs-video node: thumbnail, source, duration in milliseconds and size in pixels.
 */
class HSVideo(val thumb: String?, val src: String?, val duration: Int, val width: Int, val height: Int) : HSTagNode("hs-video")
