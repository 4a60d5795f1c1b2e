/*
 * Exception carrying an optional message for image loader failures.
 */
package com.quavivik.hsinterface.common.imageloader

class HJImageLoaderError(exceptionMessage:String?) : Exception(exceptionMessage) {

}
