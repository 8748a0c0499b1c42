/*
 * Holds the theme names, the PDF URI passed from MainActivity to the viewer, and helpers that turn
 * a content URI into a display name or a local cache copy.
 */
package com.zalronia.logviewer.utils

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns

import java.io.File

object Constants {
    const val DEFAULT_THEME = "default"
    const val LIGHT_THEME = "light"
    const val DARK_THEME = "dark"

    /**
     * Process-wide and not persisted. The tests expect the viewer to set it back to null once it
     * has read it.
     */
    var pdfFileUri: Uri? = null

    // The display name that the content resolver gives, else the URI's last path segment.
    fun getFileNameFromUri(uri: Uri, context: Context): String? {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0)?.let { name -> return name }
        }
        return uri.lastPathSegment
    }

    /**
     * Each extension maps to one fixed cache file, so a later call overwrites the earlier copy.
     * Any failure, including a null stream, returns null.
     */
    fun getFile(context: Context, uri: Uri, extension: String): File? = try {
        File(context.cacheDir, "document.$extension").also { file ->
            context.contentResolver.openInputStream(uri)!!.use { file.outputStream().use(it::copyTo) }
        }
    } catch (e: Exception) {
        null
    }
}
