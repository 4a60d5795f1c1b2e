package com.quavivik.hsmark.model

/**
 * A tag that hs-mark does not know; only its name is kept.
 */
class HSUnsupportedNode(name: String?) : HSTagNode(name)
