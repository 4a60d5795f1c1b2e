/*
 * Uses IVideoHelper's default intent-based startVideo unchanged.
 */
package com.quavivik.content.slide

class VideoHelperDefaultImpl : IVideoHelper
