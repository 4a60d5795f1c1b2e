package com.quavivik.hsinterface.qr.model

/**
 * A decoded code: its text and its barcode format.
 */
data class QRResult(val text: String?, val format: QRBarcodeFormat)
