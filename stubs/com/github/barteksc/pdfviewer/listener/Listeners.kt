// Part of the stand-in for the PDF viewer library; see PDFView.kt.
package com.github.barteksc.pdfviewer.listener

fun interface OnLoadCompleteListener { fun loadComplete(nbPages: Int) }

fun interface OnErrorListener { fun onError(t: Throwable?) }

fun interface OnPageErrorListener { fun onPageError(page: Int, t: Throwable?) }
