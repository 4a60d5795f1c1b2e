package com.quavivik.imageloader.universalimageloader

import android.content.Context
import com.nostra13.universalimageloader.core.download.BaseImageDownloader
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.InputStream

/**
 * The library's downloader with its timeouts; a bare absolute path (as the uri converters give for
 * downloaded copies) is read as a local file.
 */
internal class HJImageDownloader(context: Context, connectTimeout: Int, readTimeout: Int) :
        BaseImageDownloader(context, connectTimeout, readTimeout) {

    override fun getStreamFromOtherSource(imageUri: String, extra: Any?): InputStream {
        return if (imageUri.startsWith("/")) {
            BufferedInputStream(FileInputStream(imageUri), BUFFER_SIZE)
        } else {
            super.getStreamFromOtherSource(imageUri, extra)
        }
    }
}
