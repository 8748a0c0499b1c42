/*
 * Hands a PDF that is already on disk to the Android print framework without rendering it again.
 * Layout reports one document under the given name, and write copies the file's bytes unchanged
 * into the print destination.
 */
package com.zalronia.logviewer.adapter

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

// Prints the PDF file as it is, as one document named [name].
class PDFDocumentAdapter(private val file: File, private val name: String) : PrintDocumentAdapter() {

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal?,
        callback: LayoutResultCallback,
        extras: Bundle?
    ) {
        // A cancelled layout must answer with onLayoutCancelled and stop, because each layout call
        // expects exactly one result callback.
        if (cancellationSignal?.isCanceled == true) {
            callback.onLayoutCancelled()
            return
        }
        // No page count is set, so it stays unknown to the print system. Passing true marks the
        // layout as changed on every call.
        val info = PrintDocumentInfo.Builder(name).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
        callback.onLayoutFinished(info.build(), true)
    }

    override fun onWrite(
        pages: Array<out PageRange>?,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback
    ) {
        try {
            // ALL_PAGES is reported whatever ranges were requested, because the whole file is
            // copied. Only IOException is turned into onWriteFailed.
            file.inputStream().use { it.copyTo(FileOutputStream(destination.fileDescriptor)) }
            callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (e: IOException) {
            callback.onWriteFailed(e.message)
        }
    }
}
