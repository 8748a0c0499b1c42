// Part of the stand-in for the PDF viewer library; see PDFView.kt.
package com.github.barteksc.pdfviewer.util

enum class FitPolicy { WIDTH }
