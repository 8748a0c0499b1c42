// Stand-in for the PDF viewer library, whose renderer loads only on devices: the members that
// PdfViewerActivity calls. load() reports the page count that PDFBox reads, or the failure; no page
// is drawn, so the layout options and page errors never apply.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.util.FitPolicy

import org.apache.pdfbox.Loader

import java.io.InputStream

class PDFView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    fun fromStream(stream: InputStream?) = Configurator(stream)

    class Configurator(private val stream: InputStream?) {
        private var onLoad: OnLoadCompleteListener? = null
        private var onError: OnErrorListener? = null

        fun enableAntialiasing(enable: Boolean) = this
        fun spacing(spacing: Int) = this
        fun autoSpacing(autoSpacing: Boolean) = this
        fun pageFitPolicy(policy: FitPolicy) = this
        fun fitEachPage(fitEachPage: Boolean) = this
        fun onLoad(listener: OnLoadCompleteListener) = apply { onLoad = listener }
        fun onError(listener: OnErrorListener) = apply { onError = listener }
        fun onPageError(listener: OnPageErrorListener) = this

        fun load() {
            val pages = try {
                stream!!.use { Loader.loadPDF(it.readBytes()).use { document -> document.numberOfPages } }
            } catch (t: Throwable) {
                onError?.onError(t)
                return
            }
            onLoad?.loadComplete(pages)
        }
    }
}
