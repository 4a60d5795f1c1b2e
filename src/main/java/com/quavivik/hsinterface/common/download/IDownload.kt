package com.quavivik.hsinterface.common.download

import com.quavivik.hsinterface.common.dispatch.ApiSink

/**
 * The file transfer that ApiDispatcher hands its sends to.
 */
interface IDownload : ApiSink
