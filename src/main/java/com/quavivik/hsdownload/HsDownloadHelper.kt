/*
 * Implements IDownload on top of DownloadRequest. send builds one request, copies the optional
 * tag, headers and timeout onto it, and makes sure the target directory exists. It then starts the
 * download with a listener that forwards each DownloadRequest callback to the matching
 * TransferListener method.
 */
package com.quavivik.hsdownload

import com.quavivik.framework.app.AppEnvironment
import com.quavivik.hsinterface.common.dispatch.RequestOptions
import com.quavivik.hsinterface.common.dispatch.TransferListener
import com.quavivik.hsinterface.common.download.IDownload
import com.quavivik.restvolley.download.DownloadRequest
import com.squareup.okhttp.Headers
import java.io.File

/**
 * The file transport behind ApiDispatcher for lesson downloads: fetches one URL into a file with
 * the request's headers and timeout, and reports to the TransferListener on the main thread.
 * Transfers carry the sender's tag, by which cancel stops them.
 */
class HsDownloadHelper : IDownload {

    override fun send(url: String, filePath: String, transferListener: TransferListener,
                      requestOptions: RequestOptions?, objTag: Any?) {
        val request = DownloadRequest(AppEnvironment.getInstance().context).url(url)
        // Without a tag the transfer cannot be cancelled later, since cancel ignores a null tag.
        if (objTag != null) {
            request.tag(objTag)
        }
        requestOptions?.headers?.forEach { (name, value) -> request.header(name, value) }
        // One value sets both the connect and read timeouts; with no options or no timeout the
        // request keeps its own defaults.
        requestOptions?.timeout?.let {
            request.setConnectTimeout(it)
            request.setReadTimeout(it)
        }
        // The parent directories are created first so the file can be written. A bare file name
        // has no parent and skips this, and the result of mkdirs is not checked.
        File(filePath).parentFile?.mkdirs()
        request.download(filePath, object : DownloadRequest.DownloadListener {
            override fun onStart(url: String) {
                transferListener.onStart(url)
            }

            override fun onProgress(url: String, soFar: Long, total: Long, file: File, httpCode: Int, responseHeaders: Headers?) {
                transferListener.onProgress(url, total, soFar, file, 0, responseHeaders)
            }

            override fun onSuccess(url: String, file: File, httpCode: Int, responseHeaders: Headers?) {
                transferListener.onSuccess(url, file, 0, responseHeaders)
            }

            override fun onFailure(url: String, exception: Exception, httpCode: Int, responseHeaders: Headers?) {
                transferListener.onFailure(url, exception, 0, responseHeaders)
            }
        })
    }

    override fun cancel(objTag: Any?) {
        if (objTag != null) {
            // A new request object is built only to reach cancel, so cancelling goes by tag and
            // not by the instance that send used.
            DownloadRequest(AppEnvironment.getInstance().context).cancel(objTag)
        }
    }
}
