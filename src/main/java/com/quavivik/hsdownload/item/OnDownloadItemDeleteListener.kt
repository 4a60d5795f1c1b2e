package com.quavivik.hsdownload.item

import com.quavivik.hsinterface.eventbus.HSEventBusListener

/**

 * describe : 下载Item删除回调

 */
interface OnDownloadItemDeleteListener : HSEventBusListener
