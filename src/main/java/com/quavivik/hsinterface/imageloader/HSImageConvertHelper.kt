/*
 * Resolves an optional image URI converter, creating a new DefaultImageUriConvert whenever none is
 * given.
 */
package com.quavivik.hsinterface.imageloader

/**
 * 图片转换工具
 */
class HSImageConvertHelper {
    companion object {
        /**
         * convert 为空时返回默认转换器
         */
        fun getReallyConvert(convert: IHSImageUriConvert?): IHSImageUriConvert {
            return convert ?: DefaultImageUriConvert()
        }
    }
}
