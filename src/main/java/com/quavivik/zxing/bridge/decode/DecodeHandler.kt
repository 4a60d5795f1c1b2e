/*
 * Turns a ZXing decode result into a QRResult and runs it through a chain of interceptors,
 * returning the chain's Boolean. The interceptor list is singleton state shared by all calls:
 * setupInterceptor replaces it with the given interceptor, or with a DefaultInterceptor when given
 * null; removeAllInterceptors resets it to a DefaultInterceptor alone; and decode adds the default
 * first if the list is empty.
 */
package com.quavivik.zxing.bridge.decode

import com.google.zxing.BarcodeFormat
import com.quavivik.hsinterface.qr.Interceptor
import com.quavivik.hsinterface.qr.model.QRBarcodeFormat
import com.quavivik.hsinterface.qr.model.QRResult

object DecodeHandler{

    /**
     * After setupInterceptor or removeAllInterceptors this holds exactly one entry.
     */
    private val interceptors = arrayListOf<Interceptor>()

    fun setupInterceptor(interceptor: Interceptor?){
        interceptors.clear()
        if(interceptor != null){
            interceptors.add(interceptor)
        }else{
            interceptors.add(DefaultInterceptor())
        }
    }

    fun removeAllInterceptors(){
        interceptors.clear()
        interceptors.add(DefaultInterceptor())
    }

    fun decode(result: com.google.zxing.Result): Boolean{
        if(interceptors.size == 0){
            interceptors.add(DefaultInterceptor())
        }
        val text = result.text
        val format = convertBarcodeFormat(result.barcodeFormat)
        val qresult = QRResult(text, format)

        // The chain is built at index 0 over the shared list, with the same QRResult that is then
        // passed to proceed.
        val chain = InterceptorChain(interceptors, 0, qresult)
        return chain.proceed(qresult)
    }

    /**
     * Maps each ZXing format to the QRBarcodeFormat constant of the same name; the when has no
     * else branch, so it must cover every BarcodeFormat value.
     */
    private fun convertBarcodeFormat(barcodeFormat: BarcodeFormat)   = when(barcodeFormat){
        BarcodeFormat.AZTEC -> QRBarcodeFormat.AZTEC
        BarcodeFormat.CODABAR -> QRBarcodeFormat.CODABAR
        BarcodeFormat.CODE_39 -> QRBarcodeFormat.CODE_39
        BarcodeFormat.CODE_93 -> QRBarcodeFormat.CODE_93
        BarcodeFormat.CODE_128 -> QRBarcodeFormat.CODE_128
        BarcodeFormat.DATA_MATRIX -> QRBarcodeFormat.DATA_MATRIX
        BarcodeFormat.EAN_8 -> QRBarcodeFormat.EAN_8
        BarcodeFormat.EAN_13 -> QRBarcodeFormat.EAN_13
        BarcodeFormat.ITF -> QRBarcodeFormat.ITF
        BarcodeFormat.MAXICODE -> QRBarcodeFormat.MAXICODE
        BarcodeFormat.PDF_417 -> QRBarcodeFormat.PDF_417
        BarcodeFormat.QR_CODE -> QRBarcodeFormat.QR_CODE
        BarcodeFormat.RSS_14 -> QRBarcodeFormat.RSS_14
        BarcodeFormat.RSS_EXPANDED -> QRBarcodeFormat.RSS_EXPANDED
        BarcodeFormat.UPC_A -> QRBarcodeFormat.UPC_A
        BarcodeFormat.UPC_E -> QRBarcodeFormat.UPC_E
        BarcodeFormat.UPC_EAN_EXTENSION -> QRBarcodeFormat.UPC_EAN_EXTENSION
    }
}
