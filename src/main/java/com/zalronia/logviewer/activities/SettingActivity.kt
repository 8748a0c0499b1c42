/*
 * Edits editor preferences and the app theme, saving each change as soon as it is made. initViews
 * loads current values from AppPreference into the switches and the font seek bar, then writes
 * every later change straight back. The theme lives under the "theme" key of the "LOG_Viewer"
 * shared preferences. It is read on create to check the matching toggle button and is applied
 * through AppCompatDelegate. Each theme button stores its choice and switches night mode at once.
 * themeToggleBtn and editor are lateinit, so they must be assigned in onCreate before
 * setThemeToggleBtn or setApplicationTheme runs.
 */
package com.zalronia.logviewer.activities

import android.content.SharedPreferences
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SwitchCompat

import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.zalronia.logviewer.R
import com.zalronia.logviewer.utils.AdaptiveBanner
import com.zalronia.logviewer.utils.AppPreference
import com.zalronia.logviewer.utils.Constants.DARK_THEME
import com.zalronia.logviewer.utils.Constants.DEFAULT_THEME
import com.zalronia.logviewer.utils.Constants.LIGHT_THEME

class SettingActivity : AppCompatActivity() {
    private lateinit var themeToggleBtn: MaterialButtonToggleGroup
    /**
     * A single editor is reused for every theme write; each write ends with apply, so it is saved
     * asynchronously.
     */
    private lateinit var editor: SharedPreferences.Editor

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        // initViews uses only local views and AppPreference, so it can run before themeToggleBtn
        // and editor are assigned.
        initViews()

        themeToggleBtn = findViewById(R.id.themeToggleBtn)

        val sharedPreferences: SharedPreferences =
            getSharedPreferences("LOG_Viewer", MODE_PRIVATE)
        editor = sharedPreferences.edit()
        val selectedTheme = sharedPreferences.getString("theme", DEFAULT_THEME)
        // The toggle is set from the raw stored value. setApplicationTheme then rewrites that
        // value, turning a missing or unknown one into DEFAULT_THEME, and applies the night mode.
        setThemeToggleBtn(selectedTheme)
        setApplicationTheme(selectedTheme)

        findViewById<MaterialButton>(R.id.btnDefaultTheme).setOnClickListener {
            setApplicationTheme(DEFAULT_THEME)
        }

        findViewById<MaterialButton>(R.id.btnLightTheme).setOnClickListener {
            setApplicationTheme(LIGHT_THEME)
        }

        findViewById<MaterialButton>(R.id.btnDarkTheme).setOnClickListener {
            setApplicationTheme(DARK_THEME)
        }

        val layoutAdContainer: FrameLayout = findViewById(R.id.layoutAdContainer)
        AdaptiveBanner.show(this, layoutAdContainer)
    }

    private fun initViews() {
        val preference = AppPreference(this)
        val tvFontSize = findViewById<TextView>(R.id.tvFontSize)
        val seekBarFontSize = findViewById<SeekBar>(R.id.seekBarFontSize)
        val switchWordWrap = findViewById<SwitchCompat>(R.id.switchWordWrap)
        val switchCodeCompletion = findViewById<SwitchCompat>(R.id.switchCodeCompletion)
        val switchPinchZoom = findViewById<SwitchCompat>(R.id.switchPinchZoom)
        val switchLineNum = findViewById<SwitchCompat>(R.id.switchLineNum)
        val switchAutoIndentation = findViewById<SwitchCompat>(R.id.switchAutoIndentation)

        // Progress is an Int, so a stored size of 14.5 puts the bar at 14 while the label shows
        // "14.5" until the bar moves.
        seekBarFontSize.progress = preference.fontSize.toInt()
        tvFontSize.text = preference.fontSize.toString()
        switchWordWrap.isChecked = preference.isWordWrapEnable
        switchCodeCompletion.isChecked = preference.isCodeCompletionEnable
        switchPinchZoom.isChecked = preference.isPinchZoomEnable
        switchLineNum.isChecked = preference.isLineNumberEnable
        switchAutoIndentation.isChecked = preference.isAutoIndentationEnable

        // Listeners are attached only after the initial values are set, so loading the screen does
        // not write those values back.
        switchWordWrap.setOnCheckedChangeListener { _, state ->
            preference.wordWrap = state
        }

        switchCodeCompletion.setOnCheckedChangeListener { _, state ->
            preference.codeCompletion = state
        }

        switchPinchZoom.setOnCheckedChangeListener { _, state ->
            preference.pinchZoom = state
        }

        switchLineNum.setOnCheckedChangeListener { _, state ->
            preference.lineNumber = state
        }

        switchAutoIndentation.setOnCheckedChangeListener { _, state ->
            preference.autoIndentation = state
        }

        seekBarFontSize.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // This runs for every progress change, whether user or programmatic, since fromUser is
            // ignored. Each step is saved immediately as a float, so progress 18 is stored as
            // 18.0.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                tvFontSize.text = progress.toString()
                preference.fontSize = progress.toFloat()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    /**
     * DEFAULT_THEME maps to follow-system, LIGHT_THEME to night mode off and DARK_THEME to night
     * mode on. A null or unrecognised value takes the else branch, which saves DEFAULT_THEME and
     * so replaces a bad stored value. setDefaultNightMode may recreate running activities.
     */
    private fun setApplicationTheme(selectedTheme: String?) {
        when {
            selectedTheme == DEFAULT_THEME -> {
                editor.putString("theme", DEFAULT_THEME).apply()
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
            selectedTheme == LIGHT_THEME -> {
                editor.putString("theme", LIGHT_THEME).apply()
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            selectedTheme == DARK_THEME -> {
                editor.putString("theme", DARK_THEME).apply()
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
            else -> {
                editor.putString("theme", DEFAULT_THEME).apply()
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
        }
    }

    /**
     * This uses the same mapping as setApplicationTheme: an unknown or null value checks the
     * default button, matching that method's fallback.
     */
    private fun setThemeToggleBtn(selectedTheme: String?) {
        when {
            selectedTheme == DEFAULT_THEME -> {
                themeToggleBtn.check(R.id.btnDefaultTheme)
            }
            selectedTheme == LIGHT_THEME -> {
                themeToggleBtn.check(R.id.btnLightTheme)
            }
            selectedTheme == DARK_THEME -> {
                themeToggleBtn.check(R.id.btnDarkTheme)
            }
            else -> {
                themeToggleBtn.check(R.id.btnDefaultTheme)
            }
        }
    }

}
