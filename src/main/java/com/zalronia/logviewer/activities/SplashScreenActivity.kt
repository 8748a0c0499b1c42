/*
 * Shows a full-screen animated logo for a fixed delay, then opens MainActivity and finishes. The
 * saved theme is applied before setContentView, so the splash layout is inflated under the chosen
 * night mode. A CountDownTimer drives the hand-off. setApplicationTheme here only applies the
 * theme and never writes it back.
 */
package com.zalronia.logviewer.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.WindowInsets
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import com.zalronia.logviewer.R
import com.zalronia.logviewer.utils.Constants

@SuppressLint("CustomSplashScreen")
class SplashScreenActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val sharedPreferences: SharedPreferences =
            this.getSharedPreferences("LOG_Viewer", MODE_PRIVATE)
        setApplicationTheme(sharedPreferences.getString("theme", Constants.DEFAULT_THEME))

        setContentView(R.layout.activity_splash_screen)
        // On API 30 and above the status bar is hidden through the insets controller; if that
        // controller is null, nothing is hidden. Older versions use the fullscreen window flag
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            @Suppress("DEPRECATION")
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        val animation = AnimationUtils.loadAnimation(this, R.anim.splash_logo_anim)
        findViewById<ImageView>(R.id.imgLogo).startAnimation(animation)

        // The timer runs for 3200 ms with a 1000 ms tick, but onTick is empty, so only onFinish
        // matters.
        val countDownTimer = object : CountDownTimer(3200, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                // The timer is not cancelled when the screen is left, so this check keeps
                // MainActivity from opening after the user has backed out.
                if (isFinishing || isDestroyed) return
                val intent = Intent(this@SplashScreenActivity, MainActivity::class.java)
                // Together these flags start MainActivity as a fresh task entry and clear any
                // activities above an existing instance.
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                finish()
            }
        }
        countDownTimer.start()

    }

    /**
     * A null or unknown stored value falls back to following the system night mode.
     */
    private fun setApplicationTheme(selectedTheme: String?) {
        when {
            selectedTheme == Constants.DEFAULT_THEME -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
            selectedTheme == Constants.LIGHT_THEME -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            selectedTheme == Constants.DARK_THEME -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
            else -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
        }
    }


}
