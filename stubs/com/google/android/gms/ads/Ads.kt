// Stand-in for the Google Mobile Ads SDK, an ad service: only the members that AdaptiveBanner
// calls. There is no ad server, so no ad is ever filled.
package com.google.android.gms.ads

import android.content.Context
import android.widget.FrameLayout

class AdSize {
    companion object {
        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize()
    }
}

class AdRequest {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String? = null

    fun setAdSize(size: AdSize) {}

    fun loadAd(request: AdRequest) {}
}
