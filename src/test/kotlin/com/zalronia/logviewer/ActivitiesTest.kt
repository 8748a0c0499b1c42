/*
 * Robolectric tests that drive each activity through its views and check what it leaves behind:
 * theme preferences, AppPreference values, Constants.pdfFileUri, started intents, toasts and the
 * adapter handed to printing. A PrintManager shadow keeps that adapter so a test can run its
 * layout and write steps by hand. Test PDFs are built with PDFBox in the app's files directory.
 */
package com.zalronia.logviewer

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.print.*
import android.view.View
import android.widget.*

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat

import com.google.android.gms.ads.AdView
import com.google.android.material.button.MaterialButtonToggleGroup
import com.zalronia.logviewer.activities.*
import com.zalronia.logviewer.utils.AppPreference
import com.zalronia.logviewer.utils.Constants

import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowToast

import java.io.File
import java.time.Duration

/**
 * Top-level so the shadow, which Robolectric creates itself, can store into it. It is not reset
 * between tests.
 */
private var printed: PrintDocumentAdapter? = null

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ActivitiesTest.PrintService::class])
class ActivitiesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The same preferences file the theme code reads, under the key "theme".
     */
    private val themes = app.getSharedPreferences("LOG_Viewer", Context.MODE_PRIVATE)

    // The print service's part: it keeps the adapter handed to PrintManager.
    @Implements(PrintManager::class)
    class PrintService {
        @Implementation
        fun print(name: String, adapter: PrintDocumentAdapter, attributes: PrintAttributes?): PrintJob? {
            // The adapter is only kept; nothing is laid out or written until a test calls it.
            printed = adapter
            return null
        }
    }

    /**
     * setup() runs create, start, resume and visible, so the views and listeners exist when a test
     * looks them up.
     */
    private fun <T : Activity> start(type: Class<T>) = Robolectric.buildActivity(type).setup()

    /**
     * nextStartedActivity removes the intent it returns, so each call sees the next start. Null
     * means nothing was started.
     */
    private fun started(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun splashAppliesStoredThemeThenOpensMainScreen() {
        themes.edit().putString("theme", Constants.DARK_THEME).commit()
        val splash = start(SplashScreenActivity::class.java).get()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // Idles the main looper for 3.2 seconds of virtual time so the splash screen's delayed
        // start of MainActivity can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200))
        assertEquals(MainActivity::class.java.name, started(splash))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun mainScreenOpensPickedPdfOrSettings() {
        val main = start(MainActivity::class.java).get()
        val shadow = shadowOf(main)
        main.findViewById<View>(R.id.btnOpenPdf).performClick()
        // Answers the picker's own start intent with a cancel, which gives a null uri and must not
        // open the viewer.
        shadow.receiveResult(shadow.nextStartedActivity, Activity.RESULT_CANCELED, null)
        assertNull(started(main))

        val uri = Uri.parse("content://documents/report.pdf")
        main.findViewById<View>(R.id.btnOpenPdf).performClick()
        // OpenDocument turns an OK result carrying a data URI into the picked uri.
        shadow.receiveResult(shadow.nextStartedActivity, Activity.RESULT_OK, Intent().setData(uri))
        assertEquals(uri, Constants.pdfFileUri)
        assertEquals(PdfViewerActivity::class.java.name, started(main))

        main.findViewById<View>(R.id.btnSettings).performClick()
        assertEquals(SettingActivity::class.java.name, started(main))
    }

    @Test
    fun settingsShowAndSaveEditorOptions() {
        // Saved before SettingActivity starts, so its views must show these values and not the
        // defaults.
        val preference = AppPreference(app).apply { fontSize = 20f; wordWrap = false }
        with(start(SettingActivity::class.java).get()) {
            assertEquals("20.0", findViewById<TextView>(R.id.tvFontSize).text.toString())
            val wordWrap = findViewById<SwitchCompat>(R.id.switchWordWrap)
            assertFalse(wordWrap.isChecked)
            wordWrap.toggle()
            // Setting progress in code still calls the change listener, so 25 reaches fontSize.
            findViewById<SeekBar>(R.id.seekBarFontSize).progress = 25
            assertTrue(findViewById<FrameLayout>(R.id.layoutAdContainer).getChildAt(0) is AdView)
        }
        assertTrue(preference.isWordWrapEnable)
        assertEquals(25f, preference.fontSize)
    }

    @Test
    fun settingsSaveThemeAndFallBackToDefault() {
        // An unknown theme name must select the default button and be replaced in storage with
        // DEFAULT_THEME.
        themes.edit().putString("theme", "sepia").commit()
        val settings = start(SettingActivity::class.java).get()
        val toggle = settings.findViewById<MaterialButtonToggleGroup>(R.id.themeToggleBtn)
        assertEquals(R.id.btnDefaultTheme, toggle.checkedButtonId)
        assertEquals(Constants.DEFAULT_THEME, themes.getString("theme", null))

        settings.findViewById<View>(R.id.btnDarkTheme).performClick()
        assertEquals(Constants.DARK_THEME, themes.getString("theme", null))
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    // Recreated as on a rotation, then destroyed.
    private fun view(file: File, use: (PdfViewerActivity) -> Unit) {
        Constants.pdfFileUri = Uri.fromFile(file)
        // recreate() checks that the viewer survives a configuration change before destroy() runs.
        start(PdfViewerActivity::class.java).recreate().apply { use(get()) }.destroy()
    }

    private fun twoPagePdf() = File(app.filesDir, "report.v2.pdf").also { file ->
        PDDocument().use { it.addPage(PDPage()); it.addPage(PDPage()); it.save(file) }
    }

    @Test
    fun viewerShowsPdfOrError() {
        view(twoPagePdf()) {
            // The title drops only the .pdf extension: "report.v2.pdf" becomes "report.v2".
            assertEquals("report.v2", it.findViewById<TextView>(R.id.tvPdfFileTitle).text.toString())
            assertEquals(View.GONE, it.findViewById<View>(R.id.progressBar).visibility)
            assertNull(ShadowToast.getLatestToast())
        }
        assertNull(Constants.pdfFileUri)

        // A text file cannot be parsed as a PDF, so the viewer must hide its progress bar and show
        // a toast starting with "Error: ".
        view(File(app.filesDir, "notes.txt").apply { writeText("plain text") }) {
            assertEquals(View.GONE, it.findViewById<View>(R.id.progressBar).visibility)
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error: "))
        }
    }

    @Test
    fun printButtonHandsOverTheFileUnderItsName() {
        val pdf = twoPagePdf()
        view(pdf) { it.findViewById<View>(R.id.fabPrinter).performClick() }
        var name: String? = null
        // A null cancellation signal skips the cancel branch, so only the reported name is
        // recorded.
        printed!!.onLayout(null, null, null, object : PrintDocumentAdapter.LayoutResultCallback() {
            override fun onLayoutFinished(info: PrintDocumentInfo, changed: Boolean) {
                name = info.name
            }
        }, null)
        assertEquals("report.v2", name)

        val output = File(app.filesDir, "printed.pdf")
        ParcelFileDescriptor.open(output, ParcelFileDescriptor.MODE_WRITE_ONLY or ParcelFileDescriptor.MODE_CREATE).use {
            // The write callback overrides nothing, so the check rests on the output file, which
            // must match the source byte for byte.
            printed!!.onWrite(arrayOf(PageRange.ALL_PAGES), it, null, object : PrintDocumentAdapter.WriteResultCallback() {})
        }
        assertArrayEquals(pdf.readBytes(), output.readBytes())
    }
}
