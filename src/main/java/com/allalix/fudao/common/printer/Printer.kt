/*
 * Turns a WebView's content into a PDF file at a given path, using the platform print adapter on
 * API 19 and above. printPDFFile clears the target file, opens a read-write descriptor, starts the
 * adapter and asks for a layout. When the layout finishes, onLayoutSuccess asks the adapter to
 * write all pages into that descriptor. Both callbacks are proxies built at runtime by
 * ProxyBuilder in a private "dex" directory, and they pass their calls to inline handlers. All job
 * state sits in fields of this singleton object, so a second call before the first ends overwrites
 * them.
 */
package com.allalix.fudao.common.printer

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.webkit.WebView
import java.io.File
import java.io.IOException
import java.lang.reflect.InvocationHandler
import org.droidparts.dexmaker.stock.ProxyBuilder

object Printer {
    /**
     * Opened by printPDFFile, then closed by whichever callback ends the job: write finished,
     * failed or cancelled, or layout failed or cancelled.
     */
    var pdfDescriptor: ParcelFileDescriptor? = null
    var pageRanges: Array<PageRange> = emptyArray()
    var dexCacheDir: File? = null
    var printAdapter: PrintDocumentAdapter? = null
    var successCallback: (String) -> Unit = {}
    var filePath: String = ""

    @Throws(IOException::class)
    private fun onLayoutSuccess() {
        if (Build.VERSION.SDK_INT >= 19) {
            val descriptor = pdfDescriptor
            // The descriptor is held in a local, so this handler closes the descriptor of this job
            // even if a later printPDFFile call replaces the field.
            val callback: PrintDocumentAdapter.WriteResultCallback = createWriteResultCallback(InvocationHandler { so, method, objects ->
                if (method.name == "onWriteFinished" || method.name == "onWriteFailed" || method.name == "onWriteCancelled") {
                    descriptor?.close()
                }
                if (method.name == "onWriteFinished") {
                    // The caller's callback runs only on a finished write; a failed or cancelled
                    // job only closes the file.
                    successCallback(filePath)
                }
                // Every callback method returns void, so the handler returns null for all of them.
                return@InvocationHandler null
            }, dexCacheDir!!.absoluteFile)
            // A fresh CancellationSignal that nothing keeps a reference to, so this write is never
            // cancelled from here.
            printAdapter!!.onWrite(pageRanges, pdfDescriptor, CancellationSignal(), callback)
        }
    }

    // Generates a runtime proxy of the callback class whose calls go to the handler
    @SuppressLint("NewApi")
    @Throws(IOException::class)
    fun createWriteResultCallback(
            handler: InvocationHandler?, dexCache: File?): PrintDocumentAdapter.WriteResultCallback {
        val callbackClass = PrintDocumentAdapter.WriteResultCallback::class.java
        val builder = ProxyBuilder.forClass(callbackClass).dexCache(dexCache)
        builder.handler(handler)
        return builder.build() as PrintDocumentAdapter.WriteResultCallback
    }


    fun printPDFFile(context: Context, webView: WebView, filePath: String, callback: (String) -> Unit) {
        if (Build.VERSION.SDK_INT >= 19) {
            successCallback = callback
            this.filePath = filePath
            val pdfFile = File(this.filePath)

            // The proxy classes built for both callbacks are cached in this app-private directory.
            dexCacheDir = context.getDir("dex", Context.MODE_PRIVATE);
            if (!dexCacheDir!!.exists()) {
                dexCacheDir!!.mkdir()
            }
            try {
                // Deleting and recreating the file makes sure no bytes from an earlier, longer PDF
                // remain after the new output.
                if (pdfFile.exists()) {
                    pdfFile.delete()
                }
                pdfFile.createNewFile()
                pdfDescriptor =
                    ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_WRITE)

                // The same attributes are passed below as both the old and the new layout, so the
                // adapter treats this as a first layout.
                val printAttrs = PrintAttributes.Builder().apply {
                    //color色彩空间，支持黑白(MONOCHROME)和全彩(COLOR)
                    setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    setResolution(PrintAttributes.Resolution("id", Context.PRINT_SERVICE, 300, 300))
                    setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                    setMinMargins(PrintAttributes.Margins.NO_MARGINS) //零边距
                }.build()

                pageRanges = arrayOf(PageRange.ALL_PAGES) //打印所有页面
                printAdapter = webView.createPrintDocumentAdapter()

                // onStart has to come before onLayout so the adapter has begun its print session.
                printAdapter!!.onStart() //开始打印
                printAdapter!!.onLayout(printAttrs, printAttrs, CancellationSignal(), createLayoutResultCallback(InvocationHandler { so, method, objects ->
                    if (method.name == "onLayoutFinished") {
                        onLayoutSuccess()
                    } else if (method.name == "onLayoutFailed" || method.name == "onLayoutCancelled") {
                        pdfDescriptor?.close()
                    }
                    return@InvocationHandler null
                }, dexCacheDir!!.absoluteFile), Bundle())
            } catch (e: IOException) {
                pdfDescriptor?.close()
                e.printStackTrace()
            }
        }
    }

    // Generates a runtime proxy of the callback class whose calls go to the handler
    @SuppressLint("NewApi")
    @Throws(IOException::class)
    fun createLayoutResultCallback(
            handler: InvocationHandler?, dexCache: File?): PrintDocumentAdapter.LayoutResultCallback {
        val callbackClass = PrintDocumentAdapter.LayoutResultCallback::class.java
        val builder = ProxyBuilder.forClass(callbackClass).dexCache(dexCache)
        builder.handler(handler)
        return builder.build() as PrintDocumentAdapter.LayoutResultCallback
    }
}
