/*
 * Lets the user pick a PDF with the system document picker and open it in PdfViewerActivity, or
 * open SettingActivity. The picked URI travels in the shared Constants.pdfFileUri, not in the
 * intent, so it has to be set before the viewer starts.
 */
package com.zalronia.logviewer.activities

import android.content.Intent
import android.os.Bundle

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.button.MaterialButton
import com.zalronia.logviewer.R
import com.zalronia.logviewer.utils.Constants

class MainActivity : AppCompatActivity() {
    /**
     * Registered as a property initializer so it exists before the activity starts. A cancelled
     * pick delivers a null uri, which leaves the stored URI as it was and starts nothing.
     */
    private val pickPdf = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) {
            Constants.pdfFileUri = uri
            startActivity(Intent(this, PdfViewerActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        findViewById<MaterialButton>(R.id.btnOpenPdf).setOnClickListener {
            pickPdf.launch(arrayOf("application/pdf"))
        }

        findViewById<MaterialButton>(R.id.btnSettings).setOnClickListener {
            startActivity(Intent(this, SettingActivity::class.java))
        }
    }
}
