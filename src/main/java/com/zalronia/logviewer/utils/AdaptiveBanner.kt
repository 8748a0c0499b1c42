package com.zalronia.logviewer.utils

import android.app.Activity
import android.widget.FrameLayout

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

object AdaptiveBanner {
    // Google's published test unit for banners.
    private const val AD_UNIT_ID = "ca-app-pub-3940256099942544/6300978111"

    // An anchored adaptive banner as wide as the container, or the screen while it has no width.
    fun show(activity: Activity, container: FrameLayout) {
        val adView = AdView(activity)
        adView.adUnitId = AD_UNIT_ID
        container.addView(adView)

        val metrics = activity.resources.displayMetrics
        val width = if (container.width > 0) container.width else metrics.widthPixels
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (width / metrics.density).toInt()))
        adView.loadAd(AdRequest.Builder().build())
    }
}
