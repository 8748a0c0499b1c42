/*
 * Shows a PDF whose URI arrives through the shared Constants.pdfFileUri field, and lets the user
 * print it. onCreate reads that URI, gets a File from Constants.getFile for printing, derives the
 * title from the file name, then streams the content into the PDFView. The print button hands that
 * File to PDFDocumentAdapter. onDestroy clears the shared URI unless the activity is only being
 * recreated for a configuration change.
 */
package com.zalronia.logviewer.activities

import android.os.Bundle
import android.print.PrintAttributes
import android.print.PrintManager
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.github.barteksc.pdfviewer.PDFView
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zalronia.logviewer.R
import com.zalronia.logviewer.adapter.PDFDocumentAdapter
import com.zalronia.logviewer.utils.AdaptiveBanner
import com.zalronia.logviewer.utils.Constants

import java.io.File

class PdfViewerActivity : AppCompatActivity() {

    private var pdfFile: File? = null
    private var fileName: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_viewer)

        // The URI comes from Constants.pdfFileUri, which onDestroy resets to null when leaving, so
        // it must be set before each launch of this screen.
        val pdfUri = Constants.pdfFileUri

        val tvPdfFileTitle = findViewById<TextView>(R.id.tvPdfFileTitle)
        val pdfView = findViewById<PDFView>(R.id.pdfView)
        val fabPrinter = findViewById<FloatingActionButton>(R.id.fabPrinter)
        val layoutAdContainer: FrameLayout = findViewById(R.id.layoutAdContainer)
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)

        AdaptiveBanner.show(this, layoutAdContainer)

        // Both calls assert non-null, so starting this screen without the shared URI set, or with
        // a URI whose name cannot be resolved, throws here before the viewer is configured.
        pdfFile = Constants.getFile(this, pdfUri!!, "pdf")
        fileName = Constants.getFileNameFromUri(pdfUri, this)!!
        // Only the last extension is dropped: "app.log.pdf" becomes "app.log", and a name with no
        // dot is kept whole.
        if (fileName.contains("."))
            fileName = fileName.substring(0, fileName.lastIndexOf("."))
        tvPdfFileTitle.text = fileName

        // The viewer reads the content URI directly; pdfFile is used only by the print action.
        val configurator = pdfView.fromStream(contentResolver.openInputStream(pdfUri))
            .enableAntialiasing(true)
            .spacing(0)
            .autoSpacing(false)
            .pageFitPolicy(FitPolicy.WIDTH)
            .fitEachPage(false)
            .onLoad { progressBar.visibility = View.GONE }
            .onError { t: Throwable? ->
                progressBar.visibility = View.GONE
                Toast.makeText(this, "Error: " + t!!.message, Toast.LENGTH_LONG).show()
                Log.d("jdoe", "Page Error= " + t.message)
            }
            .onPageError { _: Int, t: Throwable? ->
                progressBar.visibility = View.GONE
                Toast.makeText(this, "Error: " + t!!.message, Toast.LENGTH_LONG).show()
                Log.d("jdoe", "Page Error= " + t.message)
            }
        configurator.load()

        fabPrinter.setOnClickListener {
            // If getFile returned null, tapping the button does nothing.
            if (pdfFile != null) {
                val printManager = getSystemService(PRINT_SERVICE) as PrintManager
                val printAdapter = PDFDocumentAdapter(pdfFile!!, fileName)
                val printAttributes = PrintAttributes.Builder()
                    .build()
                printManager.print("Document", printAdapter, printAttributes)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // isChangingConfigurations is true on rotation, so the recreated instance still finds the
        // URI in onCreate.
        if (!isChangingConfigurations) Constants.pdfFileUri = null
    }

}
