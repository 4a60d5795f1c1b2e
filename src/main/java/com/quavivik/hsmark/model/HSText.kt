package com.quavivik.hsmark.model

/**
 * An hs-text node: its inner markup as a string.
 */
class HSText(val text: String?) : HSTagNode("hs-text")
