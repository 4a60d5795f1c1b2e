package com.quavivik.hsmark.model

/**
 * One top-level node of an hs-mark document.
 */
abstract class HSTagNode(val tagName: String?)
